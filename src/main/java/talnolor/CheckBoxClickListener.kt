/*
 * Writes the clicked checkbox's checked state into the view model's tariff params as bikeCarriage;
 * clicks on views that are not checkboxes change nothing.
 */
package talnolor

import android.view.View
import android.widget.CheckBox

class CheckBoxClickListener<RP : AbstractRequestParams>(private val viewModel: RequestParamsViewModel<RP>) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v is CheckBox) {
            viewModel.modifyParams { params -> params.tariffRequestParams.bikeCarriage = v.isChecked }
        }
    }
}
