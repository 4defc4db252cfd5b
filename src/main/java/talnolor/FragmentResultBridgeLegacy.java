package talnolor;

// Out of the build (README).
// The branch of FragmentResultBridge (FragmentResultBridge.java) that no caller in the tree reaches:
// the only constructor call is ConnectionDetailsScreen's FragmentResultBridge(this, 1). The types it
// names (TakeMeThereScreen.ItemHolder, TakeMeThereScreen.NO_FLAGS, ModelViewHolder) exist nowhere in
// the tree (another version). Moved here unchanged.
class FragmentResultBridgeLegacy {
    void onResult(int id, android.os.Bundle bundle) {
        switch (id) {
            case 3: {
                TakeMeThereScreen.ItemHolder target = (TakeMeThereScreen.ItemHolder) this.target;
                final int no_FLAGS = TakeMeThereScreen.NO_FLAGS;
                // getString yields null when the key is missing, and null is stored as the
                // initials.
                String initials = bundle.getString("TakeMeThereInitialsEditScreen.initials");
                ((TakeMeThereItemModel) ((ModelViewHolder) target).model).setInitials(initials);
                break;
            }
        }
    }
}
