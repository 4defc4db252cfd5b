package de.talnolor.app.menu.actions

import android.app.Activity
import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.spf.R
import talnolor.MenuAction

/**
 * Menu action that switches from the trip planner to my train.
 */
class ShowMyTrainMenuAction(private val provider: ShowTicketsMenuAction.ActivityProvider) : MenuAction(R.id.mytrain_menu_item) {
    init {
        setTitleResId(MyTrain.title)
        setIconResId(MyTrain.icon)
    }

    override fun execute() {
        MyTrain.execute(provider.getActivity())
    }
}
