/*
 * Gathers every image the menus and the race display draw into static fields, all filled by one
 * call to load(). Each field is set through ui(), which turns a short name into a path under /ui/
 * ending in .png and asks ImageCache for it. Until load() has run every field is null, so screens
 * must be built after it: Component checks headerImage for null, but ScrollableTextPanel reads
 * scrollUp directly when it is scrollable. Most fields keep the CachedImage; sheet and timerBar
 * keep only the Image inside it.
 */
package dormerix.system;

import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;

import javax.microedition.lcdui.Image;

/**
 * The images of the menus and of the race display, loaded at start.
 */
public final class Resources {

    /**
     * Except for the two arrays, each field is loaded from the file named like it, e.g. backdrop
     * from /ui/backdrop.png; the string passed in load() decides the file, not the field name.
     */
    public static CachedImage backdrop;
    public static CachedImage groundTile;
    public static CachedImage logo;
    public static CachedImage highlightTile;
    public static CachedImage underlineTile;
    public static CachedImage headerImage;
    public static CachedImage footerImage;
    public static CachedImage headerBar;
    public static CachedImage footerBar;
    public static CachedImage titleBar;
    public static CachedImage titleImage;
    public static CachedImage separatorImage;
    public static CachedImage topPanel;
    public static CachedImage rowBackground;
    public static CachedImage menuItemImage;
    public static CachedImage menuItemActiveImage;
    public static CachedImage optionItemImage;
    public static CachedImage buttonImage;
    public static CachedImage keyButton;
    public static CachedImage keyButtonSelected;
    public static CachedImage leftSoftKey;
    public static CachedImage leftSoftKeyPressed;
    public static CachedImage rightSoftKey;
    public static CachedImage rightSoftKeyPressed;
    public static CachedImage altRightSoftKey;
    public static CachedImage altRightSoftKeyPressed;
    public static CachedImage softKeyLeft;
    public static CachedImage softKeyLeftPressed;
    public static CachedImage softKeyRight;
    public static CachedImage softKeyRightPressed;
    public static CachedImage softKeyLeftAlt;
    public static CachedImage softKeyRightAlt;
    public static CachedImage softKeyOk;
    public static CachedImage softKeyOkPressed;
    public static CachedImage softKeyBack;
    public static CachedImage softKeyBackPressed;
    public static CachedImage softKeyCancel;
    public static CachedImage softKeyCancelPressed;
    public static CachedImage arrowUpImage;
    public static CachedImage arrowUpPressedImage;
    public static CachedImage arrowDownImage;
    public static CachedImage arrowDownPressedImage;
    public static CachedImage scrollUp;
    public static CachedImage scrollUpPressed;
    public static CachedImage scrollDown;
    public static CachedImage scrollDownPressed;
    public static CachedImage arrowLeft;
    public static CachedImage arrowLeftPressed;
    public static CachedImage arrowRight;
    public static CachedImage arrowRightPressed;
    public static CachedImage leftArrow;
    public static CachedImage leftArrowPressed;
    public static CachedImage rightArrow;
    public static CachedImage rightArrowPressed;
    public static CachedImage arrowMargin;
    public static CachedImage dot;
    public static CachedImage dotSelected;
    public static CachedImage statBarFrame;
    public static CachedImage statBarFill;
    /**
     * Filled in load() from icon0.png to icon18.png, so index i holds icon<i>; the array's length
     * is the only place the count of 19 is set.
     */
    public static CachedImage[] icons;
    /**
     * Two entries after load(): index 0 is the achievementUnlocked image, index 1 the
     * achievementLocked one.
     */
    public static CachedImage[] achievementIcons;
    public static CachedImage headerIcon;
    public static CachedImage introBanner;
    public static CachedImage lapBadge;
    public static CachedImage speedBar;
    public static CachedImage tachoIcon;
    public static CachedImage timerIcon;
    /**
     * sheet and timerBar hold the Image taken from the cached entry's image field; the CachedImage
     * itself is not kept.
     */
    public static Image sheet;
    public static Image timerBar;

    /**
     * Loads the fields in one pass, in declaration order; a second call asks ImageCache again and
     * replaces each field.
     */
    public static void load() {
        backdrop = ui("backdrop");
        groundTile = ui("groundTile");
        logo = ui("logo");
        highlightTile = ui("highlightTile");
        underlineTile = ui("underlineTile");
        headerImage = ui("headerImage");
        footerImage = ui("footerImage");
        headerBar = ui("headerBar");
        footerBar = ui("footerBar");
        titleBar = ui("titleBar");
        titleImage = ui("titleImage");
        separatorImage = ui("separatorImage");
        topPanel = ui("topPanel");
        rowBackground = ui("rowBackground");
        menuItemImage = ui("menuItemImage");
        menuItemActiveImage = ui("menuItemActiveImage");
        optionItemImage = ui("optionItemImage");
        buttonImage = ui("buttonImage");
        keyButton = ui("keyButton");
        keyButtonSelected = ui("keyButtonSelected");
        leftSoftKey = ui("leftSoftKey");
        leftSoftKeyPressed = ui("leftSoftKeyPressed");
        rightSoftKey = ui("rightSoftKey");
        rightSoftKeyPressed = ui("rightSoftKeyPressed");
        altRightSoftKey = ui("altRightSoftKey");
        altRightSoftKeyPressed = ui("altRightSoftKeyPressed");
        softKeyLeft = ui("softKeyLeft");
        softKeyLeftPressed = ui("softKeyLeftPressed");
        softKeyRight = ui("softKeyRight");
        softKeyRightPressed = ui("softKeyRightPressed");
        softKeyLeftAlt = ui("softKeyLeftAlt");
        softKeyRightAlt = ui("softKeyRightAlt");
        softKeyOk = ui("softKeyOk");
        softKeyOkPressed = ui("softKeyOkPressed");
        softKeyBack = ui("softKeyBack");
        softKeyBackPressed = ui("softKeyBackPressed");
        softKeyCancel = ui("softKeyCancel");
        softKeyCancelPressed = ui("softKeyCancelPressed");
        arrowUpImage = ui("arrowUpImage");
        arrowUpPressedImage = ui("arrowUpPressedImage");
        arrowDownImage = ui("arrowDownImage");
        arrowDownPressedImage = ui("arrowDownPressedImage");
        scrollUp = ui("scrollUp");
        scrollUpPressed = ui("scrollUpPressed");
        scrollDown = ui("scrollDown");
        scrollDownPressed = ui("scrollDownPressed");
        arrowLeft = ui("arrowLeft");
        arrowLeftPressed = ui("arrowLeftPressed");
        arrowRight = ui("arrowRight");
        arrowRightPressed = ui("arrowRightPressed");
        leftArrow = ui("leftArrow");
        leftArrowPressed = ui("leftArrowPressed");
        rightArrow = ui("rightArrow");
        rightArrowPressed = ui("rightArrowPressed");
        arrowMargin = ui("arrowMargin");
        dot = ui("dot");
        dotSelected = ui("dotSelected");
        statBarFrame = ui("statBarFrame");
        statBarFill = ui("statBarFill");
        // Adding icon files means raising this size, since the loop reads exactly icons.length
        // names starting at icon0.
        icons = new CachedImage[19];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = ui("icon" + i);
        }
        achievementIcons = new CachedImage[] {ui("achievementUnlocked"), ui("achievementLocked")};
        headerIcon = ui("headerIcon");
        introBanner = ui("introBanner");
        lapBadge = ui("lapBadge");
        speedBar = ui("speedBar");
        tachoIcon = ui("tachoIcon");
        timerIcon = ui("timerIcon");
        // The image field is read at once, so a null from ImageCache for sheet or timerBar would
        // throw here.
        sheet = ui("sheet").image;
        timerBar = ui("timerBar").image;
    }

    /**
     * Builds the full path from a short name, e.g. "dot" gives /ui/dot.png.
     */
    private static CachedImage ui(String name) {
        return ImageCache.getImage("/ui/" + name + ".png");
    }
}
