/*
 * Forwards a changed value to an OptionDescriptionView: kind 1 toggles swiping, and every other
 * kind sets the description.
 */
package talnolor

import de.talnolor.ui.view.OptionDescriptionView

class OptionDescriptionBinding(private val view: OptionDescriptionView, private val kind :  Int) :ValueChangedListener<Any?>
{
	override fun onChanged(charsequence: Any?) {
		when(kind){
			1 ->{
				// A null value counts as false.
				view.setSwipeEnabled(charsequence as Boolean? == true)

			}
			else->{
				view.setDescription(charsequence as CharSequence?,
					)
			}


		}
	}

}
