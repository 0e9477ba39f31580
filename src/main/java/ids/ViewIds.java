/*
 * Copies each R.id value into a constant of the same name, so that ViewIds.x and R.id.x find the
 * same view. TvFragment looks up ViewIds.viewPager and the main-screen test uses R.id.viewPager,
 * and both reach one pager. The fields are in alphabetical order, so a new id goes in its sorted
 * place with the same name as its R.id entry.
 */
package ids;

import com.vizio.remote.control.smartremote.R;

/** The view ids that the screens look up, by the names they use. */
public final class ViewIds {
    public static final int backButton = R.id.backButton;
    public static final int btnAccept = R.id.btnAccept;
    public static final int btnGreen = R.id.btnGreen;
    public static final int btnInfo = R.id.btnInfo;
    public static final int btnNetflix = R.id.btnNetflix;
    public static final int btnPrimeVideo = R.id.btnPrimeVideo;
    public static final int btnRed = R.id.btnRed;
    public static final int btnYellow = R.id.btnYellow;
    public static final int buttonComma = R.id.buttonComma;
    public static final int buttonDash = R.id.buttonDash;
    public static final int buttonEight = R.id.buttonEight;
    public static final int buttonFive = R.id.buttonFive;
    public static final int buttonFour = R.id.buttonFour;
    public static final int buttonNine = R.id.buttonNine;
    public static final int buttonOne = R.id.buttonOne;
    public static final int buttonSeven = R.id.buttonSeven;
    public static final int buttonSix = R.id.buttonSix;
    public static final int buttonThree = R.id.buttonThree;
    public static final int buttonTwo = R.id.buttonTwo;
    public static final int buttonZero = R.id.buttonZero;
    public static final int channelDownButton = R.id.channelDownButton;
    public static final int channelUpButton = R.id.channelUpButton;
    public static final int checkTerms = R.id.checkTerms;
    public static final int exitButton = R.id.exitButton;
    public static final int fabRefresh = R.id.fabRefresh;
    public static final int homeButton = R.id.homeButton;
    /**
     * The main-screen test expects imgDisconnected shown and imgConnected gone while no TV is
     * connected.
     */
    public static final int imgConnected = R.id.imgConnected;
    public static final int imgDisconnected = R.id.imgDisconnected;
    public static final int key16Button = R.id.key16Button;
    public static final int key17Button = R.id.key17Button;
    public static final int key18Button = R.id.key18Button;
    public static final int key19Button = R.id.key19Button;
    /**
     * On the device sheet, the test expects layoutNoDevice shown and rvDevices gone once a search
     * ends without finding a TV.
     */
    public static final int layoutNoDevice = R.id.layoutNoDevice;
    public static final int lottieLoader = R.id.lottieLoader;
    public static final int muteButton = R.id.muteButton;
    /**
     * nextPageButton, switchPageText, tvHome and tvInfo are the controls the test clicks to move
     * between the three remote pages.
     */
    public static final int nextPageButton = R.id.nextPageButton;
    public static final int rvDevices = R.id.rvDevices;
    public static final int switchPageText = R.id.switchPageText;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tvHome = R.id.tvHome;
    public static final int tvInfo = R.id.tvInfo;
    public static final int txtExit = R.id.txtExit;
    public static final int txtMore = R.id.txtMore;
    public static final int txtTerms = R.id.txtTerms;
    public static final int txtTimer = R.id.txtTimer;
    /**
     * TvFragment looks up this id to attach its page adapter.
     */
    public static final int viewPager = R.id.viewPager;
    public static final int volumeDownButton = R.id.volumeDownButton;
    public static final int volumeUpButton = R.id.volumeUpButton;

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private ViewIds() {
    }
}
