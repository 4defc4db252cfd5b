/*
 * Runs one of sixteen UI updates as a Runnable. The integer type picks a branch, and that branch
 * casts data to the class it expects, then changes that object's views, navigation or state. Types
 * 0 to 15 each have their own branch, and any other value falls to the LocationView branch. If
 * type and the class of data do not match, the cast throws ClassCastException before any view is
 * touched. Every branch returns right after its work, so only one update runs per call.
 */
package talnolor

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import de.talnolor.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.irishrail.IRTariffBoxView
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getCurrencyString
import de.talnolor.spf.R as SpfR

/**
 * Runs one of several UI updates on [data], chosen by [type].
 */
class ViewUpdateTask(val data: Any, val type: Int) : Runnable {

    override fun run() {
        // Every branch casts this alias, so the object handed to the constructor must fit the
        // branch that type selects.
        val w = data
        when (type) {
            // Type 15 only shows the dialog; the dialog must have been built elsewhere, as in type
            // 7.
            15 -> {
                (w as ProgressDialog).show()
                return
            }
            14 -> {
                (w as SettingsFragment).apply {
                    // The button press is tracked before the app info screen is pushed onto the
                    // navigator.
                    trackButtonPressed("appinfo")
                    (viewNavigator as ScreenNavigation).navigate(AppInfoFragment(), ScreenNavigation.FLAG_PUSH)
                }
                return
            }
            13 -> {
                (w as OptionsFragment<*>).onOptionsReset()
                return
            }
            12 -> {
                (w as LocationSearchFragment).apply {
                    // A local copy lets the null check hold for the rest of the block, because
                    // inputEditText can be reassigned.
                    val inputView = inputEditText
                    if (inputView != null) {
                        // The voice button shows only when speech search is enabled (the setting
                        // defaults to true), voice input is available and the field is empty. For
                        // example, typed text "abc" hides it. With no input view, its visibility
                        // is left as it was.
                        ViewUtils.setVisible(
                            voiceButton,
                            AppSettings.instance.getBoolean("ENABLE_SPEECH_SEARCH", true) && AppUtils.isVoiceInputAvailable(
                                requireContext()
                            ) && inputView.text.isEmpty()
                        )
                    }
                    val clear = clearButton
                    if (clear != null) {
                        // The clear and voice buttons are never both visible: a visible voice
                        // button hides clear; otherwise clear shows and is enabled only while the
                        // field has text.
                        if (voiceButton?.visibility == View.VISIBLE) {
                            clear.visibility = View.GONE
                        } else {
                            clear.visibility = View.VISIBLE
                            clear.isEnabled = (inputView!!.text.isNotEmpty())
                        }
                    }
                }
                return
            }
            11 -> {
                (w as StopDetailFragment).apply {
                    // The map is shown here only when transitionAnimated is false; otherwise this
                    // branch leaves it alone.
                    if (!transitionAnimated) {
                        showMap()
                    }
                }
                return
            }
            10 -> {
                (w as JourneyDetailsFragment).apply {
                    // Loading is cleared, the stop adapter gets a fresh sequence from
                    // getStopSequence, and then each adapter that exists is notified. Adapters
                    // that are null are skipped.
                    loading = false
                    adapter?.updateStops(getStopSequence())
                    headerAdapter?.notifyDataSetChanged()
                    footerAdapter?.notifyDataSetChanged()
                    headerInfoAdapter?.notifyDataSetChanged()
                    updateLoadingState()
                    updateHeader()
                    adapter?.notifyDataSetChanged()
                }
                return
            }
            1 -> {
                (w as NewsFeedRefreshListener).fragment.swipeRefreshLayout?.isRefreshing = false
                return
            }
            9 -> {
                (w as ConnectionRequestScreen).requestActions.refresh()
                return
            }
            6 -> {
                ((w as PushAboScreen).viewNavigator as ScreenNavigation).goBack()
                return
            }
            2 -> {
                // The navigator could not place the user on a section: its observers are brought up to date.
                (w as SimpleNavigationManager).notifyObservers()
                return
            }
            7 -> {
                (w as TakeMeThereSearch).apply {
                    // The dialog is created here but not shown. Cancelling it cancels the search.
                    progressDialog = ProgressDialog(context).also {
                        it.setOnCancelListener { cancel() }
                    }
                }
                return
            }
            8 -> {
                (w as ConnectionOverviewFragment).apply {
                    val params = requestParams
                    val screen = ShortcutEditorFragment()
                    val bundle = Bundle()
                    // The request params are serialized into the arguments under this key; null
                    // params store a null string. The shortcut editor is then pushed onto the
                    // navigator.
                    bundle.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", params?.serialize())
                    screen.arguments = bundle
                    (viewNavigator as ScreenNavigation).navigate(screen, ScreenNavigation.FLAG_PUSH)
                }
                return
            }
            3 -> {
                (w as BaseNavigator).apply {
                    // Each extension is told the state is NOT_STARTED, with null as the second
                    // argument.
                    extensions.forEach { it.onStateChanged(NavigationHook.State.NOT_STARTED, null) }
                }
                return
            }
            4 -> {
                (w as TripSearchController).apply {
                    // The button is looked up again only while the fragment has a view; otherwise
                    // the previous reference, possibly null, is kept.
                    fragment.view?.let { view ->
                        dateTimeButton = view.findViewById(SpfR.id.button_datetime)
                    }
                    dateTimeButton?.setOnClickListener(PickerClickListener())
                    dateTimeButton?.let {
                        // The label prefix is the short departure or arrival text, depending on
                        // the direction saved in preferences.
                        val startString =
                            if (preferences.isDeparture()) context.getString(SpfR.string.haf_departure_short) else context.getString(
                                SpfR.string.haf_arrival_short
                            )
                        // A null date means "now": both the visible text and the spoken
                        // description then use the now string instead of a date and time.
                        val date = proxy.getDateTime()
                        val desc: String?
                        val formatted: String
                        if (date != null) {
                            // In now mode the date is formatted SHORT, otherwise NORMAL. The same
                            // time string t is used for both the visible text and the description.
                            val d = StringUtils.getNiceDate(
                                context,
                                date,
                                false,
                                true,
                                if (nowMode) DateFormatType.SHORT else DateFormatType.NORMAL
                            )
                            val t = StringUtils.getNiceTime(context, date)
                            formatted = context.getString(SpfR.string.haf_datetime_arrdep_format, startString, d, t)
                            // The description repeats the date in DESCRIPTION format, framed by
                            // the date and time prefixes, so screen readers get a fuller wording
                            // than the visible label.
                            desc =
                                context.getString(SpfR.string.haf_descr_date_prefix) + " " + StringUtils.getNiceDate(
                                    context,
                                    date,
                                    false,
                                    true,
                                    DateFormatType.DESCRIPTION
                                ) + " " + context.getString(SpfR.string.haf_descr_time_prefix) + " " + t
                        } else {
                            desc = context.getString(SpfR.string.haf_descr_time_prefix) + " " + context.getString(
                                SpfR.string.haf_date_now
                            )
                            formatted =
                                context.getString(SpfR.string.haf_now_arrdep_format, startString, context.getString(
                                    SpfR.string.haf_date_now
                                ))
                        }
                        val descriptionFormatted =
                            Html.fromHtml(formatted)
                        it.setText(descriptionFormatted)
                        // The content description joins the departure or arrival description with
                        // desc, built in whichever date branch ran above.
                        it.contentDescription = context.getString(
                            SpfR.string.haf_descr_datetime_arrdep_format,
                            context.getString(if (preferences.isDeparture()) SpfR.string.haf_descr_dep else SpfR.string.haf_descr_arr),
                            desc
                        )
                    }
                }
                return
            }
            5 -> {
                (w as TariffListScreen).apply {
                    // Type 5 only asks the tariff loader to load its configuration.
                    tariffScreenViewModel.tariffLoader.loadConfig()
                }
                return
            }
            0 -> {
                (w as IRTariffBoxView).apply {
                    // With a fare, the price or upgrade price is shown and the box becomes
                    // clickable. Without one, the run block shows sold out and makes it
                    // unclickable.
                    tariffFare?.apply {
                        priceView.apply {
                            val fareText: CharSequence
                            setTextColor(
                                resources.getColor(
                                    R.color.haf_text_main,
                                    null
                                )
                            )
                            // upgrade price
                            val dest = upgradeReferenceFare
                            // diff is this fare's amount minus the upgrade reference fare's
                            // amount, and null if either amount or the reference is missing. For
                            // example, 25 against 20 gives 5, shown as the upgrade price in the
                            // reference currency. Any diff of 0 or more takes the upgrade path; a
                            // negative diff shows the regular price.
                            val diff =
                                if (dest != null) dest.price?.amount?.let { amount -> price?.amount?.minus(amount) } else null
                            // In upgrade mode the title is hidden and the upgrade label shown; the
                            // regular branch reverses both.
                            if (diff != null && diff >= 0) {
                                ViewUtils.setVisible(titleView, false)
                                ViewUtils.setVisible(upgradeTextView, true)
                                fareText = resources.getString(
                                    SpfR.string.haf_ir_upgrade_price, context.getCurrencyString(
                                        diff,
                                        dest?.price?.currency
                                    )
                                )
                            } else {
                                // regular price
                                titleView.apply {
                                    setTextColor(
                                        resources.getColor(
                                            R.color.haf_text_main,
                                            null
                                        )
                                    )
                                    ViewUtils.setVisible(this, true)
                                }
                                ViewUtils.setVisible(upgradeTextView, false)

                                val priceSize = resources.getDimensionPixelSize(R.dimen.haf_t6)
                                val addonSize = resources.getDimensionPixelSize(R.dimen.haf_t7)
                                val priceText = TariffUtils.getCurrencyString(context, price)
                                val del = context.resources.getString(SpfR.string.haf_ir_price_delimiter)
                                // Only a price that splits into exactly two parts at the delimiter
                                // gets two sizes: haf_t6 for the first part and haf_t7 for the
                                // second. A price with no delimiter, or more than one, stays as
                                // plain text.
                                val currencySplit = priceText.split(del)
                                if (currencySplit.size == 2) {
                                    val first = SpannableString(currencySplit.get(0))
                                    // The span covers the whole part. The delimiter is joined back
                                    // in unstyled between the two parts, so the result reads the
                                    // same as priceText.
                                    first.setSpan(
                                        AbsoluteSizeSpan(priceSize),
                                        0,
                                        currencySplit.get(0).length,
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    val second = SpannableString(currencySplit.get(1))
                                    second.setSpan(
                                        AbsoluteSizeSpan(addonSize),
                                        0,
                                        currencySplit.get(1).length,
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    // TextUtils.concat keeps the size spans of both parts.
                                    fareText = TextUtils.concat(first, del, second)
                                } else {
                                    fareText = priceText
                                }
                            }
                            text = fareText

                        }
                        // updateState runs after the price text and colours are set, in both the
                        // fare and sold-out paths.
                        updateState()
                        isClickable = true
                    }
                        ?: run {
                            // Sold out dims both the title and the price to the light text colour
                            // and hides the upgrade label.
                            titleView.setTextColor(
                                resources.getColor(
                                    R.color.haf_text_light,
                                    null
                                )
                            )
                            priceView.apply {
                                text = resources.getText(SpfR.string.haf_irishrail_sold_out)
                                setTextColor(resources.getColor(R.color.haf_text_light, null))
                            }
                            ViewUtils.setVisible(upgradeTextView, false)
                            updateState()
                            isClickable = false
                        }

                    // The description lists only visible parts, joined by commas, in this order:
                    // title, price, upgrade label, then the selected text if the checkmark shows.
                    // For example, a visible title with a checked box gives "title, price,
                    // selected-text".
                    val contentDescription = StringBuilder()
                    if (titleView.visibility == View.VISIBLE) {
                        contentDescription.append(titleView.text.toString() + ", ")
                    }
                    contentDescription.append(priceView.text.toString())
                    if (upgradeTextView.visibility == View.VISIBLE) {
                        contentDescription.append(", " + upgradeTextView.text)
                    }
                    if (checkmarkView.visibility == View.VISIBLE) {
                        contentDescription.append(", " + context.getString(SpfR.string.haf_irishrail_descr_tariff_selected))
                    }
                    this.contentDescription = contentDescription.toString()
                }

                return
            }
            else -> {
                (w as LocationView).apply {
                    // The drawable is set only for a non-null icon, and the icon view's visibility
                    // follows whether the icon exists.
                    val icon = flyout.getIcon()
                    iconView?.let { imageView ->
                        if (icon != null) {
                            imageView.setImageDrawable(icon)
                        }
                    }
                    ViewUtils.setVisible(iconView, icon != null)
                    val name = flyout.getTitle()
                    ViewUtils.setTextAndVisibility(nameView, name)
                    val maxLines = flyout.getTitleMaxLines()
                    nameView.maxLines = maxLines
                    val typeface = flyout.getTitleTypeface()
                    nameView.typeface = typeface
                    val subtitle = flyout.getSubtitle()
                    ViewUtils.setTextAndVisibility(subtitleView, subtitle)
                    // The subtitle is always limited to one line, while the title's line limit
                    // comes from the flyout.
                    subtitleView.maxLines = 1

                    // Products are given the location only when the flyout asks for them; a null
                    // location also hides the products view.
                    val loc = if (flyout.showProducts()) flyout.location else null
                    productsView.setLocation(loc)
                    ViewUtils.setVisible(productsView, productsView != null && loc != null)

                    updateMetaInfo()
                    val addFav = flyout.showFavorite()
                    if (addFav) {
                        setAddFavorite(true)
                        // When shown, the favourite button's state is read from LocationRegistry
                        // for the flyout's location.
                        favoriteButton.setFavorite(LocationRegistry.isFavorite(flyout.location))
                    } else {
                        setAddFavorite(false)
                    }

                    // The value is stored on the view, and the info view's visibility changes only
                    // when the value is not null.
                    detailsVisible = flyout.showDetails()
                    detailsVisible?.let { ViewUtils.setVisible(infoView, it) }

                    val hasExtraContent = flyout.showExtra()
                    ViewUtils.setVisible(extraView, hasExtraContent)

                    val extraBackground = flyout.getExtraBackground()
                    extraView?.setBackgroundResource(extraBackground)

                    val hasArrowView = flyout.showArrow()
                    ViewUtils.setVisible(arrowView, hasArrowView)

                    val favoriteListener = flyout.getFavoriteClickListener(favoriteButton)
                    favoriteButton.button.setOnClickListener(favoriteListener)

                    isFocusable = flyout.isFocusable()
                    isClickable = flyout.isClickable()

                    // The first adapter is also kept in currentAdapter. Each of the three lists
                    // gets its adapter and a JourneyMessageClickListener only when the adapter
                    // exists and has items; otherwise the list is hidden and keeps any adapter it
                    // had.
                    currentAdapter = flyout.getFirstAdapter()
                    currentAdapter.let {
                        if (it != null && it.getCount() != 0) {
                            firstList.setAdapter(it)
                            firstList.setOnItemClickListener(JourneyMessageClickListener(context))
                            ViewUtils.setVisible(firstList, true)
                        } else ViewUtils.setVisible(firstList, false)
                    }

                    flyout.getSecondAdapter().let {
                        if (it != null && it.getCount() != 0) {
                            secondList.setAdapter(it)
                            secondList.setOnItemClickListener(JourneyMessageClickListener(context))
                            ViewUtils.setVisible(secondList, true)
                        } else ViewUtils.setVisible(secondList, false)
                    }

                    flyout.getThirdAdapter().let {
                        if (it != null && it.getCount() != 0) {
                            thirdList.setAdapter(it)
                            thirdList.setOnItemClickListener(JourneyMessageClickListener(context))
                            ViewUtils.setVisible(thirdList, true)
                        } else ViewUtils.setVisible(thirdList, false)
                    }
                    // The favourite button takes focus only for a map location flyout (LocationFlyoutViewModel).
                    favoriteButton.isFocusable = flyout is LocationFlyoutViewModel
                    // Layout is requested after all visibility and content changes, then
                    // updateGlideCard runs last.
                    requestLayout()
                    updateGlideCard()
                }
                return
            }
        }
    }
}
