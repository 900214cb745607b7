package com.normezo.view.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoConfiguration;

/**
 * The Class NormeZoStyledPageConfiguration, holds the NormeZo conf on Styled Page Mode.
 */
final class NormeZoStyledPageConfiguration {

	/** The show top icon. */
	private boolean showTopIcon = true;

	/** The top icon resource id. */
	private int topIconResourceId;

	/** The top icon url. */
	private String topIconUrl;

	/** The main title. */
	private String mainTitle;

	/** The main title text color. */
	private int mainTitleTextColor = 0;

	/** The secondary title. */
	private String secondaryTitle;

	/** The secondary title text color. */
	private int secondaryTitleTextColor = 0;

	/** The header bg color. */
	private int headerBGColor = 0;

	/** The selection bg color. */
	private int selectionBGColor = 0;

	/** The body bg color. */
	private int bodyBGColor = 0;

	/** The options separator text. */
	private String optionsSeparatorText;

	/** The default text color. */
	private int defaultTextColor = 0;

	/** The option1 btn text. */
	private String option1BtnText;

	/** The option1 btn text is bold. */
	private boolean option1BtnTextIsBold = true;

	/** The option1 btn text show icon. */
	private boolean option1BtnTextShowIcon = true;

	/** The option1 btn text color. */
	private int option1BtnTextColor = 0;

	/** The option1 btn bg color. */
	private int option1BtnBGColor = 0;

	/** The option1 btn resource id. */
	private int option1BtnResourceId;

	/** The option1 btn url. */
	private String option1BtnUrl;

	/** The option2 btn text. */
	private String option2BtnText;

	/** The option2 btn text is bold. */
	private boolean option2BtnTextIsBold = false;

	/** The show option2 btn. */
	private boolean showOption2Btn = true;

	/** The option2 btn text color. */
	private int option2BtnTextColor = 0;

	/** The option2 btn bg color. */
	private int option2BtnBGColor = 0;

	/** The option2 btn resource id. */
	private int option2BtnResourceId;

	/** The option2 btn url. */
	private String option2BtnUrl;

	/** The option3 btn text. */
	private String option3BtnText;

	/** The option3 btn text is bold. */
	private boolean option3BtnTextIsBold = false;

	/** The show option3 btn. */
	private boolean showOption3Btn = true;

	/** The option3 btn text color. */
	private int option3BtnTextColor = 0;

	/** The option3 btn bg color. */
	private int option3BtnBGColor = 0;

	/**
	 * Checks if is shows the top icon.
	 * 
	 * @return the showTopIcon
	 */
	final boolean isShowTopIcon() {
		// Defaults to true, so the top icon is shown unless a caller turns it off.
		return showTopIcon;
	}

	/**
	 * Sets if to show the top icon.
	 * 
	 * @param showTopIcon
	 *            the showTopIcon to set
	 */
	final void setShowTopIcon(boolean showTopIcon) {
		this.showTopIcon = showTopIcon;
	}

	/**
	 * Gets the top icon resource id.
	 * 
	 * @return the topIconResourceId
	 */
	final int getTopIconResourceId() {
		// Stays 0 until setTopIconDrawable runs. After that it always holds the id last passed in,
		// whether or not a URL was also set.
		return topIconResourceId;
	}

	/**
	 * Gets the top icon url not null if needs to be fetch from remote.
	 * 
	 * @return the topIconUrl
	 */
	final String getTopIconUrl() {
		// Null before setTopIconDrawable runs and after it sees a null or empty URL. A non-null
		// value means the icon is to be fetched remotely.
		return topIconUrl;
	}

	/**
	 * Sets the top icon drawable.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param topIconDrawable
	 *            the top icon drawable
	 * @param context
	 *            the context
	 */
	final void setTopIconDrawable(NormeZoConfiguration.NormeZoPageConf configuration, int topIconDrawable, final Context context) {
		// TextUtils.isEmpty treats null and "" alike, so an empty configured URL is never stored.
		if (!TextUtils.isEmpty(configuration.getTopIconDrawableUrl())) {
			this.topIconUrl = configuration.getTopIconDrawableUrl();
		} else {
			// Cleared explicitly so that a later call without a URL drops a URL stored by an
			// earlier call.
			this.topIconUrl = null;
		}

		// Stored on both branches, so the resource id is set even when a remote URL is configured.
		this.topIconResourceId = topIconDrawable;
	}

	/**
	 * Gets the main title.
	 * 
	 * @return the mainTitle
	 */
	final String getMainTitle() {
		return mainTitle;
	}

	/**
	 * Sets the main title.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param defaultMainTitle
	 *            the default main title
	 * @param context
	 *            the context
	 * @param shouldUpperCase
	 *            the should upper case
	 */
	@SuppressLint("DefaultLocale")
	final void setMainTitle(NormeZoConfiguration.NormeZoPageConf configuration, int defaultMainTitle, final Context context,
			boolean shouldUpperCase) {
		// A null or empty configured title selects the string resource. That resource is formatted
		// with the app name as its one argument; a resource without a placeholder comes back
		// unchanged and the argument is ignored.
		if (TextUtils.isEmpty(configuration.getMainTitle())) {
			this.mainTitle = context.getString(defaultMainTitle, NormeZo.getConf().getAppName());

		} else {
			this.mainTitle = configuration.getMainTitle();
		}
		// Applied after either branch, so the configured title and the default title are both
		// upper-cased.
		if (shouldUpperCase) {
			// toUpperCase() with no locale uses the device default locale, which is what the lint
			// suppression covers. The result can differ by locale; for example, "i" becomes a
			// dotted capital under Turkish.
			this.mainTitle = this.mainTitle.toUpperCase();
		}
	}

	/**
	 * Gets the main title text color.
	 * 
	 * @return the mainTitleTextColor
	 */
	final int getMainTitleTextColor() {
		// Stays 0 until setMainTitleTextColor runs.
		return mainTitleTextColor;
	}

	/**
	 * Sets the main title text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setMainTitleTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		// A configured 0 means unset, and the color resource is used instead. Because 0 is also
		// fully transparent black (0x00000000), that one color cannot be chosen through the
		// configuration. Any other value, such as 0x01000000, is taken as given. Every color
		// setter in this class follows the same rule.
		if (configuration.getMainTitleTextColor() == 0) {
			// Resources.getColor(int) is deprecated from API 23, which is what the suppression
			// covers. It resolves the color without a theme.
			this.mainTitleTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.mainTitleTextColor = configuration.getMainTitleTextColor();
		}

	}

	/**
	 * Gets the secondary title.
	 * 
	 * @return the secondaryTitle
	 */
	final String getSecondaryTitle() {
		return secondaryTitle;
	}

	/**
	 * Sets the secondary title.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param context
	 *            the context
	 * @param defaultSecondaryTitleResId
	 *            the default secondary title res id
	 */
	final void setSecondaryTitle(NormeZoConfiguration.NormeZoPageConf configuration, final Context context, int defaultSecondaryTitleResId) {
		// Uses the same fallback as the main title: the resource is formatted with the app name.
		// No upper-casing is applied here.
		if (TextUtils.isEmpty(configuration.getSecondaryTitle())) {
			this.secondaryTitle = context.getString(defaultSecondaryTitleResId, NormeZo.getConf().getAppName());
		} else {
			this.secondaryTitle = configuration.getSecondaryTitle();
		}
	}

	/**
	 * Gets the secondary title text color.
	 * 
	 * @return the secondaryTitleTextColor
	 */
	final int getSecondaryTitleTextColor() {
		return secondaryTitleTextColor;
	}

	/**
	 * Sets the secondary title text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setSecondaryTitleTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		// 0 means unset, as for the main title color.
		if (configuration.getSecondaryTitleTextColor() == 0) {
			this.secondaryTitleTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.secondaryTitleTextColor = configuration.getSecondaryTitleTextColor();
		}

	}

	/**
	 * Gets the header bg color.
	 * 
	 * @return the headerBGColor
	 */
	final int getHeaderBGColor() {
		return headerBGColor;
	}

	/**
	 * Sets the header bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setHeaderBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getHeaderBGColor() == 0) {
			this.headerBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.headerBGColor = configuration.getHeaderBGColor();
		}

	}

	/**
	 * Gets the selection bg color.
	 * 
	 * @return the selectionBGColor
	 */
	final int getSelectionBGColor() {
		return selectionBGColor;
	}

	/**
	 * Sets the selection bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setSelectionBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getSelectionBGColor() == 0) {
			this.selectionBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.selectionBGColor = configuration.getSelectionBGColor();
		}

	}

	/**
	 * Gets the body bg color.
	 * 
	 * @return the bodyBGColor
	 */
	final int getBodyBGColor() {
		return bodyBGColor;
	}

	/**
	 * Sets the body bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setBodyBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getBodyBGColor() == 0) {
			this.bodyBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.bodyBGColor = configuration.getBodyBGColor();
		}

	}

	/**
	 * Gets the options separator text.
	 * 
	 * @return the optionsSeparatorText
	 */
	final String getOptionsSeparatorText() {
		return optionsSeparatorText;
	}

	/**
	 * Sets the options separator text.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param context
	 *            the context
	 * @param defaultOptionsSeparatorTextId
	 *            the default options separator text id
	 */
	final void setOptionsSeparatorText(NormeZoConfiguration.NormeZoPageConf configuration, final Context context, int defaultOptionsSeparatorTextId) {
		// Unlike the titles, the default is loaded without format arguments, so a placeholder in
		// that resource would be shown literally.
		if (TextUtils.isEmpty(configuration.getOptionsSeparatorText())) {
			this.optionsSeparatorText = context.getString(defaultOptionsSeparatorTextId);
		} else {
			this.optionsSeparatorText = configuration.getOptionsSeparatorText();
		}
	}

	/**
	 * Gets the default text color.
	 * 
	 * @return the defaultTextColor
	 */
	final int getDefaultTextColor() {
		return defaultTextColor;
	}

	/**
	 * Sets the default text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setDefaultTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getDefaultTextColor() == 0) {
			this.defaultTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.defaultTextColor = configuration.getDefaultTextColor();
		}
	}

	/**
	 * Gets the option1 btn text.
	 * 
	 * @return the option1BtnText
	 */
	final String getOption1BtnText() {
		return option1BtnText;
	}

	/**
	 * Sets the option1 btn text.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param context
	 *            the context
	 * @param defaultOption1BtnTextId
	 *            the default option1 btn text id
	 */
	final void setOption1BtnText(NormeZoConfiguration.NormeZoPageConf configuration, final Context context, int defaultOption1BtnTextId) {
		// A null or empty configured text falls back to the resource, which is loaded without
		// format arguments.
		if (TextUtils.isEmpty(configuration.getOption1BtnText())) {
			this.option1BtnText = context.getString(defaultOption1BtnTextId);
		} else {
			this.option1BtnText = configuration.getOption1BtnText();
		}
	}

	/**
	 * Checks if is option1 btn text is bold.
	 * 
	 * @return the option1BtnTextIsBold
	 */
	final boolean isOption1BtnTextIsBold() {
		// Defaults to true, while options 2 and 3 default to false. Only the first option is bold
		// unless a setter changes it.
		return option1BtnTextIsBold;
	}

	/**
	 * Sets the option1 btn text is bold.
	 * 
	 * @param option1BtnTextIsBold
	 *            the option1BtnTextIsBold to set
	 */
	final void setOption1BtnTextIsBold(boolean option1BtnTextIsBold) {
		this.option1BtnTextIsBold = option1BtnTextIsBold;
	}

	/**
	 * Checks if to show option1 btn text icon.
	 * 
	 * @return the option1BtnTextShowIcon
	 */
	final boolean isOption1BtnTextShowIcon() {
		// Defaults to true.
		return option1BtnTextShowIcon;
	}

	/**
	 * Sets if to show option1 btn text icon.
	 * 
	 * @param option1BtnTextShowIcon
	 *            the option1BtnTextShowIcon to set
	 */
	final void setOption1BtnTextShowIcon(boolean option1BtnTextShowIcon) {
		this.option1BtnTextShowIcon = option1BtnTextShowIcon;
	}

	/**
	 * Gets the option1 btn text color.
	 * 
	 * @return the option1BtnTextColor
	 */
	final int getOption1BtnTextColor() {
		return option1BtnTextColor;
	}

	/**
	 * Sets the option1 btn text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption1BtnTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption1BtnTextColor() == 0) {
			this.option1BtnTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option1BtnTextColor = configuration.getOption1BtnTextColor();
		}
	}

	/**
	 * Gets the option1 btn bg color.
	 * 
	 * @return the option1BtnBGColor
	 */
	final int getOption1BtnBGColor() {
		return option1BtnBGColor;
	}

	/**
	 * Sets the option1 btn bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption1BtnBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption1BtnBGColor() == 0) {
			this.option1BtnBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option1BtnBGColor = configuration.getOption1BtnBGColor();
		}
	}

	/**
	 * Gets the option1 btn resource id.
	 * 
	 * @return the option1BtnResourceId
	 */
	final int getOption1BtnResourceId() {
		return option1BtnResourceId;
	}

	/**
	 * Gets the option1 btn url not null if needs to be fetch from remote.
	 * 
	 * @return the option1BtnUrl
	 */
	final String getOption1BtnUrl() {
		// Null means no remote image is configured; option1BtnResourceId is still set.
		return option1BtnUrl;
	}

	/**
	 * Sets the option1 btn drawable.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param defaultDrawableId
	 *            the default drawable id
	 * @param context
	 *            the context
	 */
	final void setOption1BtnDrawable(NormeZoConfiguration.NormeZoPageConf configuration, int defaultDrawableId, final Context context) {
		// Uses the same URL rule as the top icon. A null or empty URL leaves the field null, and
		// the resource id is stored either way.
		if (!TextUtils.isEmpty(configuration.getOption1BtnDrawableUrl())) {
			this.option1BtnUrl = configuration.getOption1BtnDrawableUrl();
		} else {
			this.option1BtnUrl = null;
		}

		this.option1BtnResourceId = defaultDrawableId;
	}

	/**
	 * Gets the option2 btn text.
	 * 
	 * @return the option2BtnText
	 */
	final String getOption2BtnText() {
		return option2BtnText;
	}

	/**
	 * Sets the option2 btn text.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param context
	 *            the context
	 * @param defaultOption2BtnTextId
	 *            the default option2 btn text id
	 */
	final void setOption2BtnText(NormeZoConfiguration.NormeZoPageConf configuration, final Context context, int defaultOption2BtnTextId) {
		if (TextUtils.isEmpty(configuration.getOption2BtnText())) {
			this.option2BtnText = context.getString(defaultOption2BtnTextId);
		} else {
			this.option2BtnText = configuration.getOption2BtnText();
		}
	}

	/**
	 * Checks if is option2 btn text is bold.
	 * 
	 * @return the option2BtnTextIsBold
	 */
	final boolean isOption2BtnTextIsBold() {
		return option2BtnTextIsBold;
	}

	/**
	 * Sets the option2 btn text is bold.
	 * 
	 * @param option2BtnTextIsBold
	 *            the option2BtnTextIsBold to set
	 */
	final void setOption2BtnTextIsBold(boolean option2BtnTextIsBold) {
		this.option2BtnTextIsBold = option2BtnTextIsBold;
	}

	/**
	 * Checks if to show option2 btn.
	 * 
	 * @return the showOption2Btn
	 */
	final boolean isShowOption2Btn() {
		// Defaults to true, as does showOption3Btn, so a button is hidden only by an explicit
		// call.
		return showOption2Btn;
	}

	/**
	 * Sets if to show option2 btn.
	 * 
	 * @param showOption2Btn
	 *            the showOption2Btn to set
	 */
	final void setShowOption2Btn(boolean showOption2Btn) {
		this.showOption2Btn = showOption2Btn;
	}

	/**
	 * Gets the option2 btn text color.
	 * 
	 * @return the option2BtnTextColor
	 */
	final int getOption2BtnTextColor() {
		return option2BtnTextColor;
	}

	/**
	 * Sets the option2 btn text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption2BtnTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption2BtnTextColor() == 0) {
			this.option2BtnTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option2BtnTextColor = configuration.getOption2BtnTextColor();
		}
	}

	/**
	 * Gets the option2 btn bg color.
	 * 
	 * @return the option2BtnBGColor
	 */
	final int getOption2BtnBGColor() {
		return option2BtnBGColor;
	}

	/**
	 * Sets the option2 btn bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption2BtnBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption2BtnBGColor() == 0) {
			this.option2BtnBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option2BtnBGColor = configuration.getOption2BtnBGColor();
		}
	}

	/**
	 * Gets the option2 btn resource id.
	 * 
	 * @return the option2BtnResourceId
	 */
	final int getOption2BtnResourceId() {
		return option2BtnResourceId;
	}

	/**
	 * Gets the option2 btn url not null if needs to be fetch from remote.
	 * 
	 * @return the option2BtnUrl
	 */
	final String getOption2BtnUrl() {
		return option2BtnUrl;
	}

	/**
	 * Sets the option2 btn drawable.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param defaultDrawableId
	 *            the default drawable id
	 * @param context
	 *            the context
	 */
	final void setOption2BtnDrawable(NormeZoConfiguration.NormeZoPageConf configuration, int defaultDrawableId, final Context context) {
		// Uses the same URL rule as option 1.
		if (!TextUtils.isEmpty(configuration.getOption2BtnDrawableUrl())) {
			this.option2BtnUrl = configuration.getOption2BtnDrawableUrl();
		} else {
			this.option2BtnUrl = null;
		}
		this.option2BtnResourceId = defaultDrawableId;
	}

	/**
	 * Gets the option3 btn text.
	 * 
	 * @return the option3BtnText
	 */
	final String getOption3BtnText() {
		return option3BtnText;
	}

	/**
	 * Sets the option3 btn text.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param context
	 *            the context
	 * @param defaultOption3BtnTextId
	 *            the default option3 btn text id
	 */
	final void setOption3BtnText(NormeZoConfiguration.NormeZoPageConf configuration, final Context context, int defaultOption3BtnTextId) {
		if (TextUtils.isEmpty(configuration.getOption3BtnText())) {
			this.option3BtnText = context.getString(defaultOption3BtnTextId);
		} else {
			this.option3BtnText = configuration.getOption3BtnText();
		}
	}

	/**
	 * Checks if is option3 btn text is bold.
	 * 
	 * @return the option3BtnTextIsBold
	 */
	final boolean isOption3BtnTextIsBold() {
		return option3BtnTextIsBold;
	}

	/**
	 * Sets the option3 btn text is bold.
	 * 
	 * @param option3BtnTextIsBold
	 *            the option3BtnTextIsBold to set
	 */
	final void setOption3BtnTextIsBold(boolean option3BtnTextIsBold) {
		this.option3BtnTextIsBold = option3BtnTextIsBold;
	}

	/**
	 * Checks if to show option3 btn.
	 * 
	 * @return the showOption3Btn
	 */
	final boolean isShowOption3Btn() {
		return showOption3Btn;
	}

	/**
	 * Sets if to show option3 btn.
	 * 
	 * @param showOption3Btn
	 *            the showOption3Btn to set
	 */
	final void setShowOption3Btn(boolean showOption3Btn) {
		this.showOption3Btn = showOption3Btn;
	}

	/**
	 * Gets the option3 btn text color.
	 * 
	 * @return the option3BtnTextColor
	 */
	final int getOption3BtnTextColor() {
		return option3BtnTextColor;
	}

	/**
	 * Sets the option3 btn text color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption3BtnTextColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption3BtnTextColor() == 0) {
			this.option3BtnTextColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option3BtnTextColor = configuration.getOption3BtnTextColor();
		}
	}

	/**
	 * Gets the option3 btn bg color.
	 * 
	 * @return the option3BtnBGColor
	 */
	final int getOption3BtnBGColor() {
		return option3BtnBGColor;
	}

	/**
	 * Sets the option3 btn bg color.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param deafultColorId
	 *            the deafult color id
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("deprecation")
	final void setOption3BtnBGColor(NormeZoConfiguration.NormeZoPageConf configuration, int deafultColorId, final Context context) {
		if (configuration.getOption3BtnBGColor() == 0) {
			this.option3BtnBGColor = context.getResources().getColor(deafultColorId);
		} else {
			this.option3BtnBGColor = configuration.getOption3BtnBGColor();
		}
	}
}
