package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * Background color for CardView.
     */
    public static final int cardBackgroundColor = 0x7f0400aa;

    /**
     * Corner radius for CardView.
     */
    public static final int cardCornerRadius = 0x7f0400ab;

    /**
     * Elevation for CardView.
     */
    public static final int cardElevation = 0x7f0400ac;

    /**
     * Maximum Elevation for CardView.
     */
    public static final int cardMaxElevation = 0x7f0400ae;

    /**
     * Add padding to CardView on v20 and before to prevent intersections between the Card content
     * and rounded corners.
     */
    public static final int cardPreventCornerOverlap = 0x7f0400af;

    /**
     * Add padding in API v21+ as well to have the same measurements with previous versions.
     */
    public static final int cardUseCompatPadding = 0x7f0400b0;

    public static final int cardViewStyle = 0x7f0400b1;

    /**
     * Inner padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int contentPadding = 0x7f040151;

    /**
     * Inner padding between the bottom edge of the Card and children of the
     * CardView.
     */
    public static final int contentPaddingBottom = 0x7f040152;

    /**
     * Inner padding between the left edge of the Card and children of the
     * CardView.
     */
    public static final int contentPaddingLeft = 0x7f040154;

    /**
     * Inner padding between the right edge of the Card and children of the
     * CardView.
     */
    public static final int contentPaddingRight = 0x7f040155;

    /**
     * Inner padding between the top edge of the Card and children of the
     * CardView.
     */
    public static final int contentPaddingTop = 0x7f040157;

    private attr() {}
  }

  public static final class color {
    private color() {}

    public static final int cardview_dark_background = 0x7f060068;

    public static final int cardview_light_background = 0x7f060069;

    public static final int cardview_shadow_end_color = 0x7f06006a;

    public static final int cardview_shadow_start_color = 0x7f06006b;
  }

  public static final class dimen {
    /**
     * Default CardView preferred padding on API v20 devices and before
     */
    public static final int cardview_compat_inset_shadow = 0x7f07005f;

    /**
     * Default CardView elevation
     */
    public static final int cardview_default_elevation = 0x7f070060;

    /**
     * Default CardView radius
     */
    public static final int cardview_default_radius = 0x7f070061;

    private dimen() {}
  }

  public static final class style {
    private style() {}

    public static final int Base_CardView = 0x7f13000e;

    public static final int CardView = 0x7f130121;

    public static final int CardView_Dark = 0x7f130122;

    public static final int CardView_Light = 0x7f130123;
  }

  public static final class styleable {
    private styleable() {}

    /**
     * <p>Attributes that can be used with a CardView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td>Minimum width of CardView.</td></tr>
     * <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td>Minimum height of CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardBackgroundColor androidx.cardview:cardBackgroundColor}</code></td><td>Background color for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardCornerRadius androidx.cardview:cardCornerRadius}</code></td><td>Corner radius for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardElevation androidx.cardview:cardElevation}</code></td><td>Elevation for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardMaxElevation androidx.cardview:cardMaxElevation}</code></td><td>Maximum Elevation for CardView.</td></tr>
     * <tr><td><code>{@link #CardView_cardPreventCornerOverlap androidx.cardview:cardPreventCornerOverlap}</code></td><td>Add padding to CardView on v20 and before to prevent intersections between the Card content
     *  and rounded corners.</td></tr>
     * <tr><td><code>{@link #CardView_cardUseCompatPadding androidx.cardview:cardUseCompatPadding}</code></td><td>Add padding in API v21+ as well to have the same measurements with previous versions.</td></tr>
     * <tr><td><code>{@link #CardView_contentPadding androidx.cardview:contentPadding}</code></td><td>Inner padding between the edges of the Card and children of the
     *  CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingBottom androidx.cardview:contentPaddingBottom}</code></td><td>Inner padding between the bottom edge of the Card and children of the 
     *  CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingLeft androidx.cardview:contentPaddingLeft}</code></td><td>Inner padding between the left edge of the Card and children of the 
     *  CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingRight androidx.cardview:contentPaddingRight}</code></td><td>Inner padding between the right edge of the Card and children of the 
     *  CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingTop androidx.cardview:contentPaddingTop}</code></td><td>Inner padding between the top edge of the Card and children of the 
     *  CardView.</td></tr>
     * </table>
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f0400aa, 0x7f0400ab,
      0x7f0400ac, 0x7f0400ae, 0x7f0400af, 0x7f0400b0,
      0x7f040151, 0x7f040152, 0x7f040154, 0x7f040155,
      0x7f040157
    };

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Background color for CardView.

        May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
        "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>", or a
        reference to another resource, in the form "<code>&#064;[<i>package</i>:]<i>type</i>:<i>name</i></code>"
        or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
     * @attr name androidx.cardview:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Corner radius for CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Elevation for CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:cardElevation
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Maximum Elevation for CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
      
     * @attr name androidx.cardview:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Add padding to CardView on v20 and before to prevent intersections between the Card content
     and rounded corners.

        May be a boolean value, such as "<code>true</code>" or
        "<code>false</code>", or a reference to a
        <code>bool</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Add padding in API v21+ as well to have the same measurements with previous versions.

        May be a boolean value, such as "<code>true</code>" or
        "<code>false</code>", or a reference to a
        <code>bool</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Inner padding between the edges of the Card and children of the
     CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:contentPadding
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Inner padding between the bottom edge of the Card and children of the 
     CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Inner padding between the left edge of the Card and children of the 
     CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Inner padding between the right edge of the Card and children of the 
     CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * <p>Inner padding between the top edge of the Card and children of the 
     CardView.

        May be a dimension (in the form "<code><i>number</i><b>px</b></code> <b>dp</b> <b>sp</b> <b>pt</b>
        <b>in</b> <b>mm</b></code>"), or a reference to a
        <code>dimen</code>&nbsp;resource (in the form
        "<code>&#064;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"), or a
        theme attribute (in the form
        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>").
     * @attr name androidx.cardview:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;
  }
}
