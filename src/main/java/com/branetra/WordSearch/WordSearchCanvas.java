/*
 * Runs a touch-driven word-search game on a MIDP-style canvas hosted on Android. A low-priority
 * loop thread advances the game in fixed 33 ms steps through updateFrame and repaints through
 * renderFrame. Each switch to a state value carrying bit 28 starts a short-lived thread that runs
 * enterState, which loads images and pre-draws the off-screen back buffer. Images are read from
 * pack files listed in a resource map and decoded into numbered slots, and indexed pixel data is
 * wrapped into in-memory PNG files. Each round picks nine words from one category of the built-in
 * word table, hides them in a 10 × 10 grid and checks drag selections against them. Progress and
 * options are saved to a record store.
 */
package com.branetra.WordSearch;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The same Runnable serves the game loop and every loader thread; run tells them apart by
 * comparing the current thread with gameThread. Much of the shared state is static, and resetState
 * puts those static fields back to their starting values.
 */
public class WordSearchCanvas extends GameCanvas implements Runnable, PlayerListener {

	public static byte[][] resourceBlobs;
	public static long tickCount;
	/**
	 * System time in ms at which the loop stops vibration; 0 means no timed vibration is pending.
	 */
	public static long vibrateUntil;
	// Bit 28 of the state marks a state whose resources are still being loaded
	public static int state;
	/**
	 * The state that the last accepted setGameState call replaced.
	 */
	public static int prevState;
	/**
	 * Keys first pressed since the previous step, copied from pendingKeyMask at the start of each
	 * step.
	 */
	public static int pressedKeyMask;
	/**
	 * Keys down during this step, including keys pressed and released between two steps.
	 */
	public static int heldKeyMask;
	/**
	 * True for the one update step that follows a pointer press.
	 */
	public static boolean pointerPressed;
	/**
	 * True while the pointer is down, and also in the press step, so a tap shorter than one step
	 * still counts as held once.
	 */
	public static boolean pointerHeld;
	public static int pointerX;
	public static int pointerY;
	public static int[] touchRegions;
	public static int pendingCount;
	public static String[] spareNames;
	/**
	 * 48-bit state of the linear congruential generator used by nextRandom; seeded from the clock
	 * when a board state is entered.
	 */
	public static long randomSeed;
	public static String keyTextA;
	public static String keyTextB;
	/**
	 * Thread running the update loop; run compares against it, and clearing it ends the loop after
	 * the current pass.
	 */
	public static Thread gameThread;
	/**
	 * Start time of the current 33 ms update slot; run advances it by 33 for each step taken.
	 */
	public static long frameStartTime;
	/**
	 * Time the loop last measured; its gap to frameStartTime + 33 is the wait before the next
	 * step.
	 */
	public static long lastUpdateTime;
	public static int tempFlags;
	/**
	 * Keys pressed since the last step, collected by setKeyState and cleared when a step takes its
	 * input snapshot.
	 */
	public static int pendingKeyMask;
	/**
	 * Keys currently down; a release clears only this mask, so a press that is still pending is
	 * not lost.
	 */
	public static int keyMask;
	/**
	 * Set by a pointer press and cleared once a step has copied it into pointerPressed.
	 */
	public static boolean pointerPressPending;
	/**
	 * Follows the physical pointer: set on press, cleared on release.
	 */
	public static boolean pointerDownPending;
	public static int spareCount;
	public static int[] spareArray;
	public static String spareTextA;
	public static String spareTextB;
	public static Downloader gameSession;
	/**
	 * Particle sprites indexed [sprite set][animation frame]; drawParticles picks the entry from
	 * particle word 1.
	 */
	public static int[][] spriteFrameIds;
	public static int reservedCount;
	public static int reservedFlags;
	/**
	 * Nine bytes per resource: the pack-table entry (-1 for a loose file), then a big-endian
	 * offset inside that entry and a size.
	 */
	public static byte[] resourceIndex;
	/**
	 * Nine bytes per pack entry: the pack file number, then an int offset into that file and an
	 * int length.
	 */
	public static byte[] packTable;
	/**
	 * Whole contents of each pack file, indexed by pack number; null until loadPack reads it.
	 */
	public static byte[][] packCache;
	/**
	 * Counts loadPack and releasePack calls for each pack number.
	 */
	public static byte[] packRefCounts;
	public static byte[][] reservedBlobs;
	public static String[] reservedStrings;
	public static byte[] resmapHeader;
	/**
	 * Pairs of platform key code and game key mask, searched by mapKeyCode.
	 */
	public static int[] keyArray;
	public static Class ownerClass;
	/**
	 * CRC-32 lookup table, built on the first crc32 call.
	 */
	public static int[] crcTable;
	public static short[] shortTable;
	/**
	 * Seven font slots; a slot holds either a system Font or, when that entry is null, a bitmap
	 * font made of a glyph table and an image slot.
	 */
	public static Font[] fonts = new Font[7];
	public static int[] fontColors = new int[7];
	public static int[] fontImageIds = new int[7];
	/**
	 * Glyph table layout: entry 0 holds the glyph count, entry 1 holds the space width in its low
	 * byte and a signed extra advance in its high byte, and the characters start at entry 2.
	 */
	public static short[][] glyphTables = new short[7][];
	/**
	 * Font used by drawText and drawTextRun; -1 until setFont is first called.
	 */
	public static int currentFont = -1;
	/**
	 * Bit 0 pauses the loop until showNotify clears it; bit 4 makes the next update return to the
	 * menu. Starting at 1 keeps the loop idle until the canvas is shown.
	 */
	public static int runFlags = 1;
	// Four lists per word set, holding words of 5, 6, 7 and 8 letters
	public static final String[] wordLists = {"BEANSLEEKSONIONSWEDE",
			"CARROTCELERYFENNELGARLICLENTILPOTATORADISHROCKETSQUASHTOMATOTURNIP",
			"AVOCADOCABBAGELETTUCEPEPPERSPUMPKINSHALLOTSPINACHSPROUTS",
			"BEETROOTBROCCOLICELERIACCHICKPEACUCUMBERMUSHROOMZUCCHINI",
			"APPLEGRAPEGUAVALEMONLIMESMANGOMELONOLIVEPEACHPEARSPLUMS",
			"BANANACHERRYLYCHEEORANGEPAPAYAPAWPAWPRUNESQUINCE", "APRICOTAVOCADOCOCONUTCURRANTKUMQUAT",
			"BARBERRYBILBERRYDEWBERRYMANDARINMULBERRYTROPICAL", "HOOKSLURESRIVERSQUIDTROUTFLOATPERCHSPOOL",
			"ANGLERMARINEFLOATSMULLETSHRIMPSALMONOYSTERBOBBERTACKLESINKERWADERS",
			"NETTINGHERRINGLOBSTERCATFISHHADDOCKSPINNER", "FLOUNDERSCALLOPSCRAWFISHCRAYFISHRIVERBED", "DARTSRUGBY",
			"AIKIDOBOXINGDIVINGHOCKEYKARATERACINGROWINGSKIINGTENNISSKIING",
			"ARCHERYBOWLINGCRICKETCROQUETCURLINGCYCLINGFENCINGJAVELINNETBALLSAILINGSNOOKERSURFING",
			"BASEBALLFOOTBALLKAYAKINGMARATHONRALLYINGSWIMMING", "CAIROMILANPARISPERTHTOKYO",
			"BERLINBOSTONDUBLINGENEVALISBONLONDONMADRIDMEXICOMOSCOWMUNICHSYDNEYVIENNAZURICH",
			"BEIJINGCALGARYCARDIFFCHICAGOHAMBURGSEATTLETORONTO", "AUCKLANDHELSINKIMONTREALSHANGHAIYOKOHAMA",
			"BURMACHILECHINAEGYPTINDIAJAPANSPAIN", "BRAZILCANADACYPRUSFRANCEPOLANDRUSSIASWEDENTURKEYZAMBIA",
			"ALBANIAAUSTRIABELGIUMBRITAINCROATIADENMARKFINLANDNIGERIAURUGUAYVIETNAM",
			"BOTSWANABULGARIAPAKISTANTHAILAND", "DAISYLILACLOTUSPANSYROSES",
			"AZALEACACTUSCLOVERCROCUSDAHLIAIRISESORCHIDSUNDEWTULIPSVIOLET", "JASMINEPETUNIAPOPPIESTHISTLE",
			"CLEMATISDAFFODILFOXGLOVEGERANIUMHIBISCUSHYACINTHLAVENDERMAGNOLIAMARIGOLDPRIMROSESNOWDROP",
			"BEARSBISONCAMELEAGLEGOATSGOOSEHORSELIONSRHINOSNAKETIGERZEBRA",
			"BABOONBADGERBEAVERCOYOTEFALCONFERRETMONKEY", "BUFFALOCHICKENDOLPHINGAZELLEGIRAFFEGORILLAOSTRICH",
			"AARDVARKANTELOPEFLAMINGOKANGAROO", "BARGEBOATSBUSESCANOEFERRYROADSSHIPSTRAINYACHT",
			"CRUISEENGINESKATESSUBWAY", "AIRLINEAIRPORTBICYCLECARAVANRAILWAYRUNNINGSEAPORTSTATIONTAXICABTRAFFICWALKING",
			"AIRPLANECARRIAGEMOTORCARSUITCASETRICYCLEUNICYCLE", "BIRDSFUNGIHILLSLAKESOCEANSTEMSSTONETREESVINESWATER",
			"DESERTFISHESFORESTHEDGESLEAVESPLANTSRIVERSSTREAMVALLEY",
			"ANIMALSFLOWERSFOLIAGEGRASSESINSECTSVOLCANOWEATHER", "GREENERYMOUNTAINSUNLIGHTWOODLAND", "COINSGAMES",
			"BAKINGBONSAIDESIGNHIKINGMODELSSEWING",
			"ARTWORKBEADINGCOOKINGCOSPLAYCROCHETDRAWINGFISHINGFOSSILSKARAOKEORIGAMIPOTTERYREADINGSAILINGSINGINGWEAVINGWRITING",
			"ANTIQUESBLOGGINGCRAFTINGKNITTINGPAINTINGQUILTING", "EMAILLASERPHONERADARRADIOSONARVIDEO",
			"CAMERAKEYPADMOBILESYSTEMUPLOAD",
			"CIRCUITCONSOLEDISPLAYGIGABITMACHINEMEGABITMONITORNETWORKOPTICALPRINTERSCIENCE",
			"COMPUTERDOWNLOADELECTRICETHERNETINTERNETROBOTICSWIRELESS", "BOLTSBRUSHDRILLMITRENAILSPAINTPLANE",
			"BRICKSCEMENTCHISELEDGINGHAMMERMALLETPLIERSROLLERSCREWSSWITCHWRENCH",
			"CROWBARHACKSAWHEATINGPLASTERSANDINGSEALANTSPANNERVARNISH", "ADHESIVEFLOORINGLIGHTINGSECURITY",
			"ALIENEARTHLUNARMOONSORBITPLUTOPROBESOLARSTARSVENUS",
			"COSMOSGALAXYLAUNCHMETEORPLANETQUASARSATURNURANUSVACUUM", "GRAVITYJUPITERMERCURYNEPTUNEPHYSICSSHUTTLE",
			"ASTEROIDBOOSTERSGEOSPACEUNIVERSEWORMHOLE", "ALDERASPENBEECHBIRCHCEDARHAZELHOLLYLARCHMAPLEROOTSTRUNKTWIGS",
			"ALMONDBAMBOOBAOBABBRANCHFORESTJOSHUAPOPLARSPRUCEWALNUTWILLOW", "CONIFERHICKORYJUNIPERREDWOODSEQUOIA",
			"CHESTNUTMAHOGANYSWEETGUM", "AMBERAZUREBEIGEBLACKBROWNCREAMGREENIVORYLILACMAUVETAUPEWHITE",
			"AUBURNBRONZECOBALTINDIGOMAROONORANGEPURPLESILVERVIOLETYELLOW",
			"CARMINECRIMSONEMERALDFUCHSIAMAGENTASCARLET", "AMETHYSTCERULEAN", "CLOUDFLOODFROSTGALESSLEETSTORMSUNNY",
			"BREEZEFREEZE", "CLIMATECYCLONEDRIZZLEDROUGHTMONSOONRAINBOWSTRATUSTHUNDERTORRENTTROPICSTYPHOON",
			"BLIZZARDDOWNPOURFORECASTHUMIDITYMOISTUREPRESSURESEASONALSNOWFALLSUNLIGHTTROPICAL",
			"BELLSCARDSELVESGIFTSGOOSEHOLLYMERRYROBINSANTA",
			"ANGELSBAUBLECAROLSEGGNOGFAMILYLIGHTSSLEIGHTINSELTURKEYWINTERWREATH", "CANDLESHOLIDAYPRESENTSNOWMENWRAPPED",
			"DECORATENATIVITYREINDEERSTOCKINGTRIMMING", "BANJOCELLOCHOIRCHORDFLUTEFORTEORGANPIANOSCALETEMPOTENORVIOLA",
			"GUITARMELODYVIOLINVOCALS", "CONCERTCONDUCTCYMBALSHARMONYOCARINASOPRANOTRUMPET",
			"BAGPIPESCLARINETINTERVALKEYBOARDRECORDERSTACCATOTROMBONE",
			"CIDERCOCOAJUICELAGERLATTEMEDOCMOCHAPUNCHSTOUTVODKAWATER",
			"BITTERBRANDYCLARETCOFFEEFRAPPENECTARSCOTCHSHERRY", "CHABLISCHIANTILIMEADEMADEIRAWHISKEY",
			"BORDEAUXBURGUNDYCOCKTAILESPRESSOLEMONADESMOOTHIE", "DANCEHEARTPULSESWEAT",
			"ACTIVEENERGYMUSCLEROWINGSPRINTSTAIRSTARGETTENNISWEIGHT",
			"PILATESAEROBICAGILITYFITNESSHEALTHYPILATESROUTINESTRETCHTENSIONTRAINERWALKINGWORKOUT",
			"ATHLETICCALORIESPHYSICALSCHEDULESTRENGTHTRAINING",
			"BOOKSCHALKCLUBSEXAMSGRADEPAINTPAPERRULERSTUDYTABLEWRITE", "ANSWERCOURSECRAYONPENCILSPORTS",
			"COMPASSFRIENDSHISTORYPROJECTSCIENCETEACHER",
			"ASSEMBLYBACKPACKHOMEWORKLANGUAGELEARNINGLUNCHBOXREGISTERTEXTBOOK", "AUNTYCHILDNIECEUNCLE",
			"ADULTSBABIESCOUSINFATHERLOVINGMOTHERNEPHEWPARENTPEOPLESISTERSPOUSE",
			"ADOPTEDBROTHERDIVORCEGRANDMAGRANDPAHUSBANDKINSHIPNEWBORNSIBLING",
			"CHILDRENDAUGHTERGRANDSONMARRIAGERELATIONRELATIVE", "ACTORAISLELOBBYMOVIESOUND",
			"ACTIONCOMEDYDRINKSFLICKSHOTDOGSCREENTICKET",
			"ACTRESSCLASSICCREDITSDIGITALFEATUREMUSICALMYSTERYPICTUREPOPCORNSEATINGTHEATRETRAGEDY",
			"ANIMATEDARTHOUSEDIRECTORPREVIEWSTHRILLERTRAILERS", "ALBUMDIARYDISCSLABELMEDIANOTESPAPERRULER",
			"BINDERERASERFILINGFOLDERJOTTERLETTERMARKERPENCILSTAPLE",
			"ARCHIVECABINETCOMPASSGLITTERNOTEPADPRINTERSCANNER", "BOOKCASECOMPUTEREMBOSSEDENGRAVEDENVELOPESCISSORS",
			"BOOTSDRESSPANTSSCARFSHIRTSHOESSKIRTSOCKS", "BLOUSEBOWTIECOLLARGLOVESJACKETJUMPERSHORTSSLEEVETIGHTSTSHIRT",
			"MITTENSNECKTIEPYJAMASSANDALSSWEATER", "CUFFLINKKNICKERSOVERALLSOVERCOATSWIMSUITTRAINERSTROUSERS",
			"BRASSSTEEL", "BARIUMCOBALTCOPPERINDIUMNICKELOSMIUMSILVERSODIUM",
			"BISMUTHCADMIUMCAESIUMGALLIUMHAFNIUMIRIDIUMLITHIUMMERCURYNIOBIUMRHENIUMRHODIUMYTTRIUM",
			"ANTIMONYCHROMIUMPLATINUMRUBIDIUMTANTALUMTHALLIUMTITANIUMTUNGSTEN",
			"DENARDINARFRANCKRONELITASPOUNDRIYALRUBLERUPEEZLOTY",
			"DOLLARDIRHAMESCUDOFORINTGOURDEKORUNAPATACARUPIAHSHEKEL",
			"AFGHANICORDOBAGUILDERLEMPIRALUIGINOMETICALQUETZALRUFIYAATUGHRIK", "NGULTRUMSHILLING",
			"CARATCUBITGRAINJOULELITREMETREOUNCEPOUNDQUARTSTONETHERMTONNE", "BUSHELDENIERFATHOMGALLONMICRONPARSEC",
			"CALORIECELSIUSFURLONGHECTARE", "ANGSTROMGIGAWATTKILOGRAMKILOWATTMEGAGRAMMEGAWATTMILLIBAR",
			"BASTEBROILCREAMGLAZEGRILLGRINDMINCEPOACHPUREEROASTSHREDSTEAM",
			"BATTERBLANCHBRAISEDREDGEFLAVORPANFRYSIMMER", "DEGLAZEGARNISHPARBOILTIMBALE",
			"BARBECUEBOUILLONCHINOISEDEGREASEJULIENNEMARINADEMARINATE", "BASILCUMINSENNATHYME",
			"ALMONDCHILLICHIVESCLOVESFENNELGARLICGINGERNUTMEGPEPPER",
			"CHERVILCHICORYCOMFREYFIGWORTOREGANOPAPRIKAPARSLEYSAFFRON",
			"ALLSPICEBERGAMOTCARDAMOMCHIPOTLECINNAMONGALANGALMARJORAMTARRAGONTURMERIC",
			"BROOMFENCEGNOMEGRASSLIGHTMOWERPATIOPLANTSHRUBSPADESWING", "BARROWFLOWERGAZEBOINSECTSHOVELSEESAW",
			"CHIMNEACOMPOSTDECKINGLOUNGERPARASOLPATHWAYSANDPITSUNDIALTRELLIS", "BARBECUEHEDGEHOGHOSEPIPESQUIRREL",
			"BLOODCRYPTDEVILEERIEGHOSTGHOULGRAVEMUMMYSCARYSKULLTREATTRICKWITCH",
			"COFFINCREEPYGOBLINSPIDERSPIRITSPOOKYWIZARD", "COSTUMEDRACULAHAUNTEDLANTERNMONSTERPUMPKINSCREECHVAMPIRE",
			"CEMETARYFRIGHTENSKELETON", "BEACHCONCHCLIFFCORALOCEANSHARKSHELLSPADESQUIDTOWELWHALEWHELK",
			"BUCKETGROYNELIMPETOYSTERPICNICSUNHATTURTLE", "ANEMONEBLANKETDOLPHINLOBSTEROCTOPUSSANDALSSEAWEED",
			"ICECREAMSEAHORSESTARFISHSUNCREAM",
			"BELLYCONGAFLINGLIMBOMAMBOPOLKAROUNDRUMBASALSASAMBASTOMPSWINGTANGOWALTZ",
			"BALLETBOLEROCANCANCHACHAHUSSLEMORRISSQUARE", "COUNTRYFOXTROTHOEDOWNTWOSTEP",
			"BALLROOMFANDANGOFLAMENCOMACARENAMERENGUE", "ATTICCHAIRCOUCHDRAPEDRYERSHELFSTOOLSTOVESTUDYTABLE",
			"CARPETCOOKERFRIDGESETTEESTAIRSWINDOW",
			"BEDROOMBUNKBEDCABINETCHIMNEYCURTAINDRESSERFREEZERKITCHENLANDINGOTTOMANTALLBOY", "ARMCHAIRBATHROOMCUPBOARD",
			"DIGONTOMOETORUS", "CIRCLESPIRALSPHERESQUARE",
			"ANNULUSARBELOSASTROIDDECAGONDELTOIDELLIPSEHENAGONHEXAGONLOZENGENONAGONOCTAGONPOLYGONRHOMBUSYINYANG",
			"CRESCENTEXCIRCLEHEPTAGONICOSAGONOCTAGRAMPENTAGONRHOMBOIDTOMAHAWKTRIANGLE", "AGATEBERYLLAPISTOPAZ",
			"GARNETIOLITEJASPERLAZULIPYROPEQUARTZSPHENESPINELZIRCON",
			"APATITECITRINEDIAMONDEMERALDJADEITEKUNZITEKYANITEPERIDOTZOISITE",
			"AMETHYSTAMETRINEFIREOPALFLUORITEMOSSOPALPREHNITESAPPHIRESTARRUBY",
			"CAKESCARDSCLOWNDISCOGAMESHAPPYJELLYMUSICPARTYPRIZETOAST", "FAMILYFAVOURGUESTSINVITEPRIZESTRIFLEWISHES",
			"BALLOONCANDLESDANCINGFRIENDSPRESENTSINGING", "BIRTHDAYDECORATEICECREAMPICTURESSANDWICHSURPRISE",
			"BINDICAMEOCHARMCHAINQUOITTIARAWATCH",
			"AMULETANKLETARMLETBANGLEBROOCHCHOKERDIADEMDOGTAGFIBULALOCKETROSARYSIGNETTIEPIN",
			"ANNULETCIRCLETCORONETEARCUFFEARRINGPENDANTTOERING", "BRACELETCUFFLINKNECKLACE",
			"MOUSEDRIVETOWERENTERPOWERSHIFTLOGINFILES",
			"SCROLLCABLESSCREENCURSORDELETERETURNINSERTESCAPEMEMORYWEBCAMLAPTOP",
			"MONITORSCANNERPRINTERPOINTERCHIPSETNETWORKDESKTOP", "KEYBOARDSOFTWARESPEAKERSSPACEBARPASSWORD",
			"ROBINEAGLESTORKRAVENGOOSECRANE", "MAGPIEPUFFINPARROTTURKEYFALCONTOUCANCONDORTHRUSHGROUSEPIGEONOSPREY",
			"PELICANBLUEJAYOSTRICHSWALLOWJACKDAWPENGUINCHICKENSPARROWKESTRELPEACOCK",
			"STARLINGPARAKEETFLAMINGOPHEASANTHORNBILLCOCKATOO",
			"BEAMSBOARDBLOCKBRICKDEPTHEDGESGLAZEJOINTLEVELPAINTPIPESPOINTSTONESTEELTILES",
			"CAVITYCEMENTCOLUMNCOPINGDRAINSFASCIAFIXINGGRAVELJOISTSMORTARRUBBLETIMBERWATTLEWINDOW",
			"ASPHALTBITUMENCEILINGCONDUITGLAZINGMASONRYPLASTERROOFINGTIMBERSWINDOWS",
			"AIRBRICKBRACKETSCONCRETEDOWELINGFLOORINGOVERHANGPLUMBINGSUBFLOORSUPPORTS"};
	// 32 particles of 8 ints: [0] alive bit and age, [1] sprite set << 16 | frame,
	// [2..3] acceleration, [4..5] velocity, [6..7] position (16.16 fixed point)
	public static int[] particles = new int[256];
	/**
	 * Pages needed for each rank, in rising order; the index of a threshold is the rank number and
	 * the rank image index.
	 */
	public static final int[] rankThresholds = {1, 5, 10, 15, 25, 40, 65, 105, 170, 275, 445, 720};

	public MainMidlet midlet;
	/**
	 * While a state loads, true makes renderFrame draw the spinner.
	 */
	public boolean needsRedraw;
	public int animFrame;
	/**
	 * Spinner position; moved to the lower-left area once the first board load starts.
	 */
	public int animX;
	public int animY;
	public int animWidth;
	public int animHeight;
	/**
	 * Fonts of the current theme; selectTheme copies them from the A set or the B set.
	 */
	public int gridFont;
	public int listFont;
	public int wordFont;
	public int gridFontA;
	public int listFontA;
	public int wordFontA;
	public int gridFontB;
	public int listFontB;
	/**
	 * One byte per theme from resource 231: 0 selects the A fonts, 1 the B fonts, and any other
	 * value keeps the fonts already chosen.
	 */
	public byte[] themeFlags;
	/**
	 * Slots 0 to 3 hold the four menu buttons and slots 5 to 8 their pressed images, so drawMenu
	 * adds 5 to a button index to get its pressed form.
	 */
	public int[] menuButtonImages;
	public int menuButtonImage;
	public int menuButtonPressedImage;
	public boolean timerEnabled;
	/**
	 * Seventeen clock faces; renderFrame draws entry 15 minus the sixteenth of the current minute,
	 * and entry 16 once time has run out.
	 */
	public int[] clockImages;
	/**
	 * 320 × 480 off-screen image that enterState and input handling draw into; renderFrame copies
	 * it to the screen and adds moving parts on top.
	 */
	public Image backBuffer;
	public Graphics backGraphics;
	/**
	 * Added to particle acceleration each step; resetWind sets both to 0.
	 */
	public int windY;
	public int windX;
	public GameThread loaderThread;
	/**
	 * Until this is true, the board shows the spinner in place of the menu button, and releasing
	 * over the button does nothing.
	 */
	public boolean loadComplete;
	public int[] spinnerFrames;
	/**
	 * Horizontal scroll of the theme pages in pixels: 0 shows page 0 and 320 shows page 1.
	 */
	public int panelOffset;
	public int lastTouchX;
	public int prevTouchX;
	/**
	 * Pixels added to panelOffset on every step, including after the finger lifts, which gives the
	 * panel its momentum.
	 */
	public int scrollVelocity;
	public int scrollAccel;
	/**
	 * Milliseconds since the options screen last saw a touch or a bounce.
	 */
	public int idleTicks;
	public int touchHistoryCount;
	public int[][] menuImages;
	public int[][] menuYs;
	public int[][] menuXs;
	public int[] rankImages;
	public int[] themeImages;
	public int[] tileImages;
	public int[] tileXs;
	public int[] tileYs;
	public int[] tileImageIds;
	/**
	 * When true, entering the board state deals a new grid instead of keeping the current one.
	 */
	public boolean needsNewRound;
	public boolean roundOver;
	/**
	 * Steps left after a round ends before the next screen is chosen.
	 */
	public int roundEndDelay;
	/**
	 * Steps left on the rank-up or times-up screen; 90 steps of 33 ms last about 3 s.
	 */
	public int feedbackTimer;
	public int rankUpBackground;
	public int timesUpBackground;
	public int minutesImage;
	public int soundButtonImage;
	public int timerButtonImage;
	public int scoreLabelImage;
	public int scoreFont;
	public int score;
	/**
	 * Round time left in ms; it drops by 33 per step while the timer is enabled.
	 */
	public long timeRemaining;
	/**
	 * Steps before the clock fade starts; fadeLevel then drops by one per step, and the overlay
	 * disappears once it reaches 0.
	 */
	public int fadeDelay;
	public int fadeLevel;
	/**
	 * 87 × 74 = 6438 pixels copied from the back buffer at (232, 405), under the clock; drawTimer
	 * blends them back over the clock while it fades in.
	 */
	public int[] pixelBuffer;
	public int backgroundImage;
	public int infoImage;
	public int[] menuItemImages;
	public int[] menuItemXs;
	public int[] menuItemYs;
	public int menuMode;
	/**
	 * Makes the click for a press outside the grid play once per press.
	 */
	public boolean outOfBoundsHit;
	/**
	 * Tracks a press on the board so the release can be tested against the menu button.
	 */
	public boolean pointerWasDown;
	/**
	 * Sixteen theme switches; selectTheme(-1) skips disabled themes.
	 */
	public boolean[] themeEnabled;
	public int[] themeIcons;
	public int checkmarkImage;
	public int panelImage;
	public int[] pageIndicatorImages;
	public ToneGenerator selectTone;
	public ToneGenerator errorTone;
	public ToneGenerator successTone;
	/**
	 * Milliseconds of game time, advanced by 33 on each step and reset when the game boots.
	 */
	public int elapsedTicks;
	/**
	 * Decides whether the menu shows the Continue button.
	 */
	public boolean canContinue;
	public boolean selecting;
	/**
	 * Grid cell where the current drag started; the selection always runs from this cell toward
	 * the pointer.
	 */
	public int selectCol;
	public int selectRow;
	/**
	 * Last cell of the current selection, used to place the found-word tile.
	 */
	public int lastCol;
	public int lastRow;
	public boolean selectionCancelled;
	/**
	 * Cell under the pointer in this step and in the previous step; a change triggers a new
	 * selection.
	 */
	public int cellCol;
	public int cellRow;
	public int prevCellCol;
	public int prevCellRow;
	/**
	 * Letters indexed [row][column].
	 */
	public char[][] letterGrid;
	/**
	 * Cells of the current selection, indexed [row][column], redrawn highlighted every frame.
	 */
	public boolean[][] cellSelected;
	public String selectedWord;
	public String[] targetWords;
	public boolean[] wordFound;
	/**
	 * Words found on this page; 9 completes it.
	 */
	public int foundCount;
	/**
	 * Pages completed in total; used for ranks and saved with progress.
	 */
	public int pagesCompleted;
	/**
	 * Category of the current page; its four word lists start at wordLists index wordSetIndex × 4.
	 */
	public int wordSetIndex;
	/**
	 * Categories already used, so generateLetterGrid can prefer fresh ones.
	 */
	public boolean[] usedWordSets;
	/**
	 * Set when the canvas is not 320 px wide; the loop then pauses and renderFrame shows a paused
	 * screen.
	 */
	public boolean wrongOrientation;
	public Context context;
	public MediaPlayerPool soundPlayer;
	/**
	 * Maps the game's negative sound ids to raw resource identifiers.
	 */
	public HashMap soundIds;
	public int[][] extraTables;
	/**
	 * Record stores are named with this prefix followed by the slot number.
	 */
	public String recordPrefix = "BRRS";
	/**
	 * Save data by store number; saveRecord puts slot 0 at index 1.
	 */
	public byte[][] saveBlobs = new byte[2][];
	/**
	 * Two ints per image slot: the resource number and the palette resource that loadImage was
	 * called with.
	 */
	public int[] imageKeys = new int[512];
	/**
	 * Width and height of each image slot.
	 */
	public int[] imageSizes = new int[512];
	/**
	 * Frames of each image slot; a null entry marks the slot as free.
	 */
	public Image[][] imageFrames = new Image[256][];
	/**
	 * For sprite-sheet slots: a 4-byte header with column and row counts, then 8 bytes per frame
	 * giving x, y, width and height as shorts; null for a plain image.
	 */
	public byte[][] imageGrids = new byte[256][];
	/**
	 * True when each frame is its own Image; false when frames are regions of one Image.
	 */
	public boolean[] isMultiFrame = new boolean[256];
	public int reservedLevel = 100;
	public int[] mediaSignatures = {589381965, -1, 1297377380, -1, -327680, -65536, 1380533830, -1, 1667327590, -1};
	public String[] mediaTypes = {"audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "audio/x-caf"};
	public byte[][] mediaData = new byte[0][];
	public InputStream[] mediaStreams = null;
	public int[] mediaIndices = new int[0];
	public Player[] players = new Player[0];
	public int[] playerStates = new int[0];
	public int[] playerFlags = new int[0];
	/**
	 * Slot of the image shown while the first board loads; renderFrame frees it once a normal
	 * state is drawn.
	 */
	public int loadingImage = -1;
	public boolean firstLoad = true;
	public int wordFontB = -1;
	public boolean soundOn = true;
	public boolean soundInitialized = false;
	public boolean soundInitPending = false;
	public int reservedIndex = -1;
	/**
	 * Round length in half minutes: 10 gives 300000 ms. Timed rounds lower it by one per round,
	 * down to 2.
	 */
	public int difficultyLevel = 10;
	/**
	 * Theme page shown in the options screen: 0 or 1.
	 */
	public int menuPage = 0;
	/**
	 * The last four pointer x values seen while dragging the theme panel.
	 */
	public int[] touchHistory = new int[4];
	/**
	 * Index of the active theme, or -1 before any theme is chosen.
	 */
	public int currentTheme = -1;
	/**
	 * Base into themeImages: +0 board background, +1 and +2 menu button and its pressed form, +3
	 * found-word mark, +4 cell highlight, +5 pointer marker.
	 */
	public int themeImageOffset = 0;
	/**
	 * First resource number of the theme images now loaded, so selectTheme can skip reloading
	 * them.
	 */
	public int lastThemeKey = -1;
	public String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public WordSearchCanvas() {
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
	}

	/**
	 * Same multiplier, increment and 48-bit mask as java.util.Random; shifting right by 17 leaves
	 * the top 31 bits, so the value is never negative and the result lies in 0..bound-1. A bound
	 * of 0 returns 0 instead of dividing by zero.
	 */
	public static int nextRandom(int bound) {
		int value = (int) ((randomSeed = randomSeed * 25214903917L + 11L & 0xffffffffffffL) >>> 17);
		return bound == 0 ? 0 : value % bound;
	}

	/**
	 * Writes big-endian and returns the offset after the four bytes, which lets encodePng nest
	 * calls to write consecutive fields.
	 */
	public static int writeInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) (value >> 24);
		buffer[offset + 1] = (byte) (value >> 16);
		buffer[offset + 2] = (byte) (value >> 8);
		buffer[offset + 3] = (byte) value;
		return offset + 4;
	}

	// Skips the 5-byte stored-block header after every block
	public static int adler32(byte[] data, int end, int length, int blockSize) {
		int a = 1;
		int remaining = blockSize;
		int b = 0;
		for (int pos = end - length; pos < end; pos++) {
			a = (a + (data[pos] & 0xff)) % 65521;
			b = (b + a) % 65521;
			if (--remaining == 0) {
				pos += 5;
				remaining = blockSize;
			}
		}
		return (b << 16) + a;
	}

	/**
	 * Drawing onto a newly created image gives a mutable copy; anchor 20 is TOP|LEFT.
	 */
	public static Image copyImage(Image image) {
		Image copy = Image.createImage(image.getWidth(), image.getHeight());
		copy.getGraphics().drawImage(image, 0, 0, 20);
		return copy;
	}

	/**
	 * The static fields outlive a single canvas, so this puts every one of them back to its
	 * starting value, including fresh font and particle arrays.
	 */
	public static void resetState() {
		randomSeed = 0L;
		reservedCount = 0;
		reservedFlags = 0;
		resourceIndex = null;
		packTable = null;
		packCache = null;
		packRefCounts = null;
		reservedBlobs = null;
		reservedStrings = null;
		resmapHeader = null;
		keyArray = null;
		ownerClass = null;
		crcTable = null;
		shortTable = null;
		fonts = new Font[7];
		fontColors = new int[7];
		fontImageIds = new int[7];
		glyphTables = new short[7][];
		currentFont = -1;
		resourceBlobs = null;
		tickCount = 0L;
		vibrateUntil = 0L;
		state = 0;
		prevState = 0;
		pressedKeyMask = 0;
		heldKeyMask = 0;
		pointerPressed = false;
		pointerHeld = false;
		pointerX = 0;
		pointerY = 0;
		touchRegions = null;
		pendingCount = 0;
		runFlags = 1;
		spareNames = null;
		keyTextA = null;
		keyTextB = null;
		gameThread = null;
		frameStartTime = 0L;
		lastUpdateTime = 0L;
		tempFlags = 0;
		pendingKeyMask = 0;
		keyMask = 0;
		pointerPressPending = false;
		pointerDownPending = false;
		spareCount = 0;
		spareArray = null;
		spareTextA = null;
		spareTextB = null;
		gameSession = null;
		particles = new int[256];
		spriteFrameIds = null;
	}

	public static void setRandomSeed(long seed) {
		randomSeed = seed;
	}

	/**
	 * Standard CRC-32 over the length bytes that end at end; PNG chunk CRCs are computed with it.
	 */
	public static int crc32(byte[] data, int end, int length) {
		if (crcTable == null) {
			initCrcTable();
		}
		int crc = -1;
		for (int pos = end - length; pos < end; pos++) {
			crc = crc >>> 8 ^ crcTable[(data[pos] ^ crc) & 0xff];
		}
		return ~crc;
	}

	/**
	 * Big-endian and signed.
	 */
	public static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
	}

	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
	}

	/**
	 * Builds the table for the reflected polynomial 0xedb88320, one entry per byte value.
	 */
	public static void initCrcTable() {
		crcTable = new int[256];
		for (int i = 0; i < 256; i++) {
			int value = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((value & 1) == 1) {
					value = value >>> 1 ^ 0xedb88320;
				} else {
					value >>>= 1;
				}
			}
			crcTable[i] = value;
		}
	}

	// Taylor series in 10-bit fixed point, angle in degrees
	public static int sinFixed(int degrees) {
		// Folds the angle into -180..180 so the series converges fast enough.
		for (; degrees > 180; degrees -= 360) {}
		for (; degrees < -180; degrees += 360) {}
		int radians = degrees * 143 >> 3;
		int sum = 0;
		int sign = 1;
		int term = radians;
		for (int k = 1; k < 10; k++) {
			if ((k & 1) == 1) {
				sum += term * sign;
				sign = -sign;
			}
			// Turns term k into term k + 1 (r^(k+1) / (k+1)!), still scaled by 1024.
			term = term * radians / (k + 1) >> 10;
		}
		return sum;
	}

	/**
	 * Returns cosine × 1024. The series starts at 1 (1024); odd k only flips the sign and even k
	 * adds r^k / k!, so cosFixed(0) is 1024.
	 */
	public static int cosFixed(int degrees) {
		for (; degrees > 180; degrees -= 360) {}
		for (; degrees < -180; degrees += 360) {}
		int radians = degrees * 143 >> 3;
		int sum = 1024;
		int sign = 1;
		int term = radians;
		for (int k = 1; k < 10; k++) {
			if ((k & 1) == 1) {
				sign = -sign;
			} else {
				sum += term * sign;
			}
			term = term * radians / (k + 1) >> 10;
		}
		return sum;
	}

	/**
	 * Maps pagesCompleted to the image of the rank reached.
	 */
	public int currentRankImage() {
		int rank = -1;
		if (pagesCompleted >= rankThresholds[rankThresholds.length - 1]) {
			rank = rankThresholds.length - 1;
		} else {
			// The rank is the last threshold not above pagesCompleted: 7 pages gives index 1;
			// below 5 pages, the first rank; from 720 on, the last rank.
			do {
				rank++;
			} while (rankThresholds[rank + 1] <= pagesCompleted);
		}
		// Clamps in case there are fewer rank images than thresholds.
		int index = rank >= rankImages.length ? rankImages.length - 1 : rank;
		return rankImages[index];
	}

	/**
	 * Moves every live particle one step in 16.16 fixed point: position gains velocity and
	 * velocity gains acceleration. The particle then ages and its frame advances, or it dies when
	 * too old or off-screen.
	 */
	public void updateParticles() {
		if (particles != null) {
			for (int i = 0; i < 32; i++) {
				int base = i << 3;
				if ((particles[base + 0] & 0x80000000) != 0) {
					particles[base + 6] += particles[base + 4];
					particles[base + 7] += particles[base + 5];
					particles[base + 4] += particles[base + 2];
					particles[base + 5] += particles[base + 3];
					byte age = (byte) (particles[base + 0] & 0xff);
					byte nextAge = (byte) (age + 1);
					// Particles die at age 127, the most a byte holds, or beyond -200..400 px across
					// or -200..600 px down: 26214400 = 400 << 16, 39321600 = 600 << 16, 13107200 =
					// 200 << 16.
					if (age < Byte.MAX_VALUE && particles[base + 7] <= 39321600 && particles[base + 7] >= -13107200
							&& particles[base + 6] <= 26214400 && particles[base + 6] >= -13107200) {
						particles[base + 0] = nextAge | particles[base + 0] & ~0xff;
						// Keeps the sprite set in the high half and cycles the frame in the low
						// half through 0..3.
						particles[base + 1] = particles[base + 1] & ~0xffff | ((particles[base + 1] & 0xffff) + 1) % 4;
					} else {
						// Clears only the alive bit; spawnParticles overwrites the other words
						// when it reuses the slot.
						particles[base + 0] &= 0x7fffffff;
					}
					// Moves acceleration halfway toward wind × 20 on each step; with no wind the
					// initial 32768 downward pull halves to 16384, then 8192, so particles drift
					// instead of falling hard.
					particles[base + 2] = particles[base + 2] + windX * 20 >> 1;
					particles[base + 3] = particles[base + 3] + -windY * 20 >> 1;
				}
			}
		}
	}

	public void resetWind() {
		windX = 0;
		windY = 0;
	}

	/**
	 * Called from initAudio on a loader thread. The three ToneGenerators use 80, 50 and 90 percent
	 * volume on the music stream. The registered ids -2, -3 and -4 are later looked up by
	 * playSoundEffect.
	 */
	public void createDeviceObjects() {
		context = MIDlet.androidActivity;
		soundPlayer = new MediaPlayerPool(context, AudioManager.STREAM_MUSIC);
		soundIds = new HashMap<>();
		selectTone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		errorTone = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
		successTone = new ToneGenerator(AudioManager.STREAM_MUSIC, 90);
		registerSound("page_complete", -2, 1);
		registerSound("rank_up", -3, 1);
		registerSound("times_up", -4, 1);
	}

	/**
	 * Linear search of the font's character list. The result is the frame number in the font
	 * image, or -1 when the font has no table or lacks the character.
	 */
	public int findGlyphIndex(int font, char ch) {
		int i = 0;
		if (glyphTables[font] != null) {
			short count = glyphTables[font][0];
			for (; i < count; i++) {
				if (glyphTables[font][i + 2] == ch) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The glyph table is resource and the glyph image is resource + 1; with palette -1, loadImage
	 * takes the palette from resource + 2. A font slot that already uses the same image slot is
	 * reused. Otherwise the first completely empty slot is used. When all seven are taken, the
	 * image slot is freed and -1 is returned.
	 */
	public int loadFont(int resource, int palette) {
		int image = loadImage(resource + 1, palette, 1, false);
		for (int i = 0; i < 7; i++) {
			if (glyphTables[i] != null && fontImageIds[i] == image) {
				return i;
			}
		}
		for (int i = 0; i < 7; i++) {
			if (fonts[i] == null && glyphTables[i] == null) {
				glyphTables[i] = loadShortArray(resource);
				fontImageIds[i] = image;
				return i;
			}
		}
		releaseImage(image);
		return -1;
	}

	// Metrics: 0/1 image size, 2/3 grid size, 4/5 cell size, 6/7 frame size, 8/9 frame position
	public int imageMetric(int image, int frame, int transform, int metric) {
		int result;
		switch (metric) {
			case 0:
			case 1:
				result = imageSizes[(image << 1) + (metric + transform & 1)];
				break;
			case 2:
			case 3:
				result = imageGrids[image] != null ? readShort(imageGrids[image], (metric & 1) << 1) : 1;
				break;
			default: {
				short columns;
				short rows;
				if (imageGrids[image] != null) {
					columns = readShort(imageGrids[image], 0);
					rows = readShort(imageGrids[image], 2);
				} else {
					rows = 1;
					columns = 1;
				}
				switch (metric) {
					case 4:
					case 5:
						// Cell size is the image size divided by the columns or rows, e.g. a
						// 320-px-wide sheet with 10 columns gives 32.
						result = (metric + transform & 1) == 0 ? imageSizes[image << 1] / columns : imageSizes[(image << 1) + 1] / rows;
						break;
					case 6:
					case 7:
						result = imageGrids[image] != null
								? readShort(imageGrids[image], frame * 8 + 8 + ((metric + transform & 1) << 1))
								: imageSizes[(image << 1) + (metric + transform & 1)];
						break;
					case 8:
					case 9:
						if (imageGrids[image] != null) {
							// Chooses which edge the offset is measured from. With transform 0,
							// metric 8 gives side 1 (frame x) and metric 9 gives side 0 (frame y).
							// Sides 2 and 3 measure from the bottom and right edges, as a flip
							// would need.
							int side = transform + 1 - (metric & 1) & 3;
							if (metric == 8 && transform > 3) {
								side += 2;
								side &= 3;
							}
							result = side == 0 ? readShort(imageGrids[image], frame * 8 + 6)
									: side == 1 ? readShort(imageGrids[image], frame * 8 + 4)
									: side == 2 ? imageSizes[(image << 1) + 1] - readShort(imageGrids[image], frame * 8 + 6) - readShort(imageGrids[image], frame * 8 + 10)
									: imageSizes[image << 1] - readShort(imageGrids[image], frame * 8 + 4) - readShort(imageGrids[image], frame * 8 + 8);
							break;
						}
						result = 0;
						break;
					default:
						result = -1;
						break;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the slot holding resource with palette. A resource/palette pair already loaded
	 * returns its existing slot, so callers with equal keys share one slot and a release by one
	 * frees it for all of them. Palette -1 means resource + 1.
	 */
	public int loadImage(int resource, int palette, int mode, boolean multiFrame) {
		int slot = -1;
		if (palette == -1) {
			palette = resource + 1;
		}
		for (int i = 0; i < 256; i++) {
			if (imageFrames[i] != null && imageKeys[i << 1] == resource && imageKeys[(i << 1) + 1] == palette) {
				return i;
			}
		}
		// Takes the first free slot; setting i to 256 ends the search.
		if (slot == -1) {
			for (int i = 0; i < 256; i++) {
				if (imageFrames[i] == null) {
					imageKeys[i << 1] = resource;
					imageKeys[(i << 1) + 1] = palette;
					isMultiFrame[i] = multiFrame;
					slot = i;
					i = 256;
				}
			}
		}
		byte[] data = loadImageBytes(resource);
		if (data != null) {
			byte format;
			int offset;
			if (data[0] == -119 && data[1] == 80 && data[2] == 78 && data[3] == 71) {
				// plain PNG file
				format = 0;
				offset = 0;
			} else {
				// The first byte encodes the format: bit 7 says a frame grid follows, the low two
				// bits pick PNG (0), a deflated pixel stream (1) or indexed pixels decoded here
				// (other values).
				format = data[0];
				offset = 1;
			}
			if (format != 0) {
				// Non-PNG formats store width and height as two shorts after the format byte.
				imageSizes[slot << 1] = readShort(data, offset);
				imageSizes[(slot << 1) + 1] = readShort(data, offset + 2);
				offset += 4;
			}
			if ((format & 0x80) != 0) {
				short columns = readShort(data, offset);
				short rows = readShort(data, offset + 2);
				// Grid length is 4 header bytes plus 8 bytes per frame, copied whole so
				// imageMetric can read it later.
				imageGrids[slot] = new byte[columns * rows * 8 + 4];
				System.arraycopy(data, offset, imageGrids[slot], 0, imageGrids[slot].length);
				offset += imageGrids[slot].length;
			}
			if ((format & 3) == 0) {
				imageFrames[slot] = new Image[1];
				try {
					// PNG data sets the slot size from the decoded image, overwriting any stored
					// size.
					imageFrames[slot][0] = Image.createImage(data, offset, data.length - offset);
					imageSizes[slot << 1] = imageFrames[slot][0].getWidth();
					imageSizes[(slot << 1) + 1] = imageFrames[slot][0].getHeight();
				} catch (Exception e) {}
			} else {
				byte[] paletteData = loadImageBytes(palette);
				if ((format & 3) == 1) {
					imageFrames[slot] = new Image[1];
					byte[] compressed = new byte[data.length - offset];
					System.arraycopy(data, offset, compressed, 0, compressed.length);
					// The stored bytes become the IDAT payload as they are, with the palette and
					// slot size providing the rest of the PNG.
					imageFrames[slot][0] = encodePng(imageSizes[slot << 1], imageSizes[(slot << 1) + 1], 8, paletteData, compressed, true);
				} else {
					// Palette entries take four bytes each, so the palette length divided by 4 is
					// the colour count that sets the bits per pixel.
					loadSpriteSheet(slot, decodeIndexedPixels(data, offset, imageSizes[slot << 1], imageSizes[(slot << 1) + 1], paletteData.length >> 2),
							paletteData, imageSizes[slot << 1], imageSizes[(slot << 1) + 1], mode, multiFrame);
				}
			}
		}
		return slot;
	}

	/**
	 * Sums glyphWidth for every character, so bitmap and system fonts are measured the same way.
	 */
	public int stringWidth(int font, String text) {
		int length = text.length();
		int width = 0;
		for (int i = 0; i < length; i++) {
			width += glyphWidth(font, text.charAt(i));
		}
		return width;
	}

	/**
	 * Resource names are looked up under a leading slash.
	 */
	public DataInputStream openResource(String name) {
		if (ownerClass == null) {
			ownerClass = getClass();
		}
		return new DataInputStream(xyzApplication.getResourceAsStreamWrapper("/" + name));
	}

	// Builds an indexed-colour PNG in memory from a palette and pixel data
	public Image encodePng(int width, int height, int bitDepth, byte[] palette, byte[] pixels, boolean compressed) {
		// Bytes of pixel data per row, rounded up to whole bytes.
		int rowBytes = width * bitDepth + 7 >> 3;
		int dataLength;
		if (compressed) {
			dataLength = pixels.length;
		} else {
			dataLength = (rowBytes + 1) * height;
		}
		// The largest multiple of one filtered row (row bytes + 1) that fits in 64000, so no row
		// is split between stored blocks and a block stays under the 65535-byte limit. For width
		// 100 at 8 bits: 633 rows × 101 = 63933.
		int blockSize = 64000 / (rowBytes + 1) * (rowBytes + 1);
		int colors = palette.length >> 2;
		// 87 fixed bytes cover the signature, the IHDR, PLTE, tRNS, IDAT and IEND framing and the
		// zlib header and checksum; each colour adds 3 PLTE and 1 tRNS byte, and each stored block
		// adds 5 header bytes.
		byte[] png = new byte[colors * 4 + 87 + (dataLength + blockSize - 1) / blockSize * 5 + dataLength];
		// signature and IHDR
		int pos = writeInt(png, writeInt(png, writeInt(png, writeInt(png, writeInt(png, writeInt(png, 0, -1991225785), 218765834), 13), 1229472850), width), height);
		// Bit depth, followed by the remaining IHDR fields written as one int.
		png[pos] = (byte) bitDepth;
		int headerEnd = writeInt(png, pos + 1, 50331648);
		// PLTE
		pos = writeInt(png, writeInt(png, writeInt(png, headerEnd, crc32(png, headerEnd, 17)), colors * 3), 1347179589);
		for (int i = 0; i < colors; i++) {
			// Palette entries are stored alpha, red, green, blue; PLTE takes bytes 1 to 3 and tRNS
			// takes byte 0.
			png[pos++] = palette[(i << 2) + 1];
			png[pos++] = palette[(i << 2) + 2];
			png[pos++] = palette[(i << 2) + 3];
		}
		// tRNS
		pos = writeInt(png, writeInt(png, writeInt(png, pos, crc32(png, pos, colors * 3 + 4)), colors), 1951551059);
		for (int i = 0; i < colors; i++) {
			png[pos++] = palette[i << 2];
		}
		int alphaLength = colors + 4;
		int chunkEnd = writeInt(png, pos, crc32(png, pos, alphaLength));
		// IDAT
		if (compressed) {
			int start = writeInt(png, writeInt(png, chunkEnd, pixels.length), 1229209940);
			System.arraycopy(pixels, 0, png, start, pixels.length);
			int end = start + pixels.length;
			pos = writeInt(png, end, crc32(png, end, pixels.length + 4));
		} else {
			// zlib stream made of stored blocks
			int start = writeInt(png, writeInt(png, chunkEnd, dataLength + 6 + (dataLength + blockSize - 1) / blockSize * 5), 1229209940);
			png[start] = 120;
			png[start + 1] = -38;
			int out = start + 2;
			for (int offset = 0; offset < dataLength; offset += blockSize) {
				int size = dataLength - offset;
				if (size > blockSize) {
					size = blockSize;
				}
				// The first header byte marks the last block as final; the length follows
				// little-endian with its ones' complement, as stored deflate blocks require.
				png[out++] = (byte) (size + offset == dataLength ? 1 : 0);
				png[out++] = (byte) size;
				png[out++] = (byte) (size >> 8);
				png[out++] = (byte) ~size;
				png[out++] = (byte) (~size >> 8);
				// Copies whole rows, each preceded by a filter byte of 0; the division is exact
				// because blockSize is a multiple of the filtered row length.
				for (int row = offset / (rowBytes + 1); row < (offset + size) / (rowBytes + 1); row++) {
					png[out++] = 0;
					System.arraycopy(pixels, row * rowBytes, png, out, rowBytes);
					out += rowBytes;
				}
			}
			// The checksum range starts after the first block header and spans the data of every
			// block plus the headers between them, which adler32 skips.
			int adlerEnd = writeInt(png, out, adler32(png, out, (dataLength - 1) / blockSize * 5 + dataLength, blockSize));
			// The IDAT CRC adds 15 bytes to the data: the type, the 2-byte zlib header, the first
			// block header and the checksum, plus 5 bytes per later block.
			pos = writeInt(png, adlerEnd, crc32(png, adlerEnd, (dataLength - 1) / blockSize * 5 + (dataLength + 15)));
		}
		// IEND
		writeInt(png, writeInt(png, writeInt(png, pos, 0), 1229278788), -1371381630);
		Image image = Image.createImage(png, 0, png.length);
		boolean translucent = false;
		// Any palette alpha other than 0xff (-1 as a byte) marks the image as translucent.
		for (int i = 0; i < palette.length; i += 4) {
			if (palette[i] != -1) {
				translucent = true;
			}
		}
		// Fully opaque images are turned into mutable copies; translucent ones stay as decoded,
		// because a mutable copy would lose their transparency.
		return !translucent ? copyImage(image) : image;
	}

	/**
	 * The extra arguments are ignored; nothing plays while sound is off.
	 */
	public void triggerSound(int soundId, int unusedA, int unusedB) {
		if (soundOn) {
			playSoundEffect(soundId);
		}
	}

	/**
	 * Places the found-word tile at the midpoint of the first and last letter and picks its image.
	 * Direction is 0 for a row, 1 for a column, 2 when column and row change in the same sense and
	 * 3 otherwise. The tile index is direction + (length − 5) × 4, plus 16 with the A grid font; a
	 * 7-letter vertical word with the B font uses tile 9.
	 */
	public void setTileLayout(int index, int startCol, int startRow, int endCol, int endRow) {
		int x = (Math.abs(cellCenterX(startCol) - cellCenterX(endCol)) >> 1) + Math.min(cellCenterX(startCol), cellCenterX(endCol));
		int y = (Math.abs(cellCenterY(startCol, startRow) - cellCenterY(endCol, endRow)) >> 1) + Math.min(cellCenterY(startCol, startRow), cellCenterY(endCol, endRow));
		tileXs[index] = x;
		tileYs[index] = y;
		int direction = startCol == endCol ? 1 : startRow == endRow ? 0 : endCol < startCol && endRow < startRow || endCol > startCol && endRow > startRow ? 2 : 3;
		tileImageIds[index] = tileImages[direction + (selectedWord.length() - 5) * 4 + (gridFont == gridFontA ? 16 : 0)];
	}

	/**
	 * A press sets both pending flags and a release clears only the down flag, so a press and
	 * release within one step still reach the next step as a press.
	 */
	public void setPointerState(int x, int y, boolean down) {
		if (down) {
			pointerPressPending = true;
			pointerDownPending = true;
		} else {
			pointerDownPending = false;
		}
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Key mask 8192 pauses the game via hideNotify when pressed. Masks with bit 25 or bit 24 are
	 * accepted only when keyTextA or keyTextB is set. A release leaves pendingKeyMask alone, so a
	 * quick tap still counts as pressed once.
	 */
	public void setKeyState(int key, boolean down) {
		if (key != -1) {
			if (key == 8192) {
				if (down) {
					hideNotify();
				}
			} else if (down) {
				if (((0x2000000 & key) == 0 || keyTextA != null) && ((0x1000000 & key) == 0 || keyTextB != null)) {
					pendingKeyMask |= key;
					keyMask |= key;
				}
			} else {
				keyMask &= ~key;
			}
		}
	}

	public void loadSpriteSheet(int slot, byte[] pixels, byte[] palette, int width, int height, int mode, boolean multiFrame) {
		// Multi-frame slots are cut into one PNG per grid frame using the frame rectangles; frames
		// of width 0 stay null. Single-frame slots become one PNG that drawImageRegion reads
		// regions from.
		if (multiFrame) {
			int frameCount = imageMetric(slot, 0, 0, 2) * imageMetric(slot, 0, 0, 3);
			imageFrames[slot] = new Image[frameCount];
			for (int frame = 0; frame < frameCount; frame++) {
				int frameWidth = imageMetric(slot, frame, 0, 6);
				int frameHeight = imageMetric(slot, frame, 0, 7);
				if (frameWidth != 0) {
					int frameX = imageMetric(slot, frame, 0, 8);
					int frameY = imageMetric(slot, frame, 0, 9);
					byte[] framePixels = new byte[frameWidth * frameHeight];
					for (int row = 0; row < frameHeight; row++) {
						System.arraycopy(pixels, (frameY + row) * width + frameX, framePixels, row * frameWidth, frameWidth);
					}
					imageFrames[slot][frame] = encodePng(frameWidth, frameHeight, 8, palette, framePixels, false);
				}
			}
		} else {
			imageFrames[slot] = new Image[1];
			imageFrames[slot][0] = encodePng(width, height, 8, palette, pixels, false);
		}
	}

	/**
	 * Looks up the raw resource by name, asks the pool to preload it count times and records which
	 * id plays it.
	 */
	public void registerSound(String soundName, int soundId, int count) {
		int identifier = MIDlet.getIdentifier(soundName, "raw");
		soundPlayer.preload(identifier, count);
		soundIds.put(soundId, identifier);
	}

	/**
	 * Synchronized with updateFrame, so a paint never runs in the middle of an update step. The
	 * first branch handles the wrong orientation, the second draws normal states over the back
	 * buffer, and the last draws the loading screen while bit 28 is set or before the first state.
	 */
	public synchronized void renderFrame(Graphics g) {
		if (g != null) {
			if (wrongOrientation) {
				g.setColor(-16777216);
				// The 480 × 320 fill is the landscape screen size, since this branch runs when the
				// width is not 320.
				g.fillRect(0, 0, 480, 320);
				if (!firstLoad) {
					setFont(g, wordFontB);
					drawText(g, "PAUSED", 240, 160, 3, -1);
				}
			} else if ((state & 0x10000000) == 0 && state != 0) {
				if (loadingImage != -1) {
					releaseImage(loadingImage);
					loadingImage = -1;
				}
				switch (state) {
					case 1:
						// The menu is redrawn into the back buffer each frame so pressed buttons
						// show at once.
						drawMenu(backGraphics);
						g.drawImage(backBuffer, 0, 0, 20);
						break;
					case 2:
						g.drawImage(backBuffer, 0, 0, 20);
						if (loadComplete) {
							// The pressed button image shows only while a board press started on
							// the button and the pointer is still over it.
							drawSprite(g, pointerWasDown && isInside(themeImages[themeImageOffset + 1], 31, 427)
									? themeImages[themeImageOffset + 2] : themeImages[themeImageOffset + 1], 0, 0, 31, 427, 20);
						} else {
							drawSpinner(g, true);
						}
						if (timerEnabled) {
							int minutes = (int) (timeRemaining / 60000L);
							// Sixteenths of the current minute pick the clock face: 95000 ms gives
							// 1 minute and 35000 × 16 / 60000 = 9 sixteenths, so face 15 − 9 = 6
							// is drawn.
							int sixteenths = (int) ((timeRemaining - minutes * 60000L) * 16L / 60000L);
							if (timeRemaining < 0L) {
								sixteenths = -1;
								minutes = -1;
							}
							drawTimer(g, clockImages[15 - sixteenths], minutes);
						}
						if (!roundOver && selecting) {
							// The pointer marker, selected cells and the word so far are drawn
							// each frame over the back buffer, so the buffer itself only changes
							// when the selection ends.
							drawSprite(g, themeImages[themeImageOffset + 5], 0, 0, pointerX, pointerY, 3);
							setFont(g, gridFont);
							for (int col = 0; col < 10; col++) {
								for (int row = 0; row < 10; row++) {
									if (cellSelected[row][col]) {
										drawCell(g, col, row, true);
									}
								}
							}
							if (selectedWord.length() > 0) {
								setFont(g, wordFont);
								drawText(g, selectedWord, 8, 27, 6, -1);
							}
						}
						break;
					case 3:
						g.drawImage(backBuffer, 0, 0, 20);
						drawSprite(g, selecting && isInside(menuButtonImage, 31, 427) ? menuButtonPressedImage : menuButtonImage, 0, 0, 31, 427, 20);
						break;
					case 4:
						drawOptionsScreen(backGraphics, true);
						g.drawImage(backBuffer, 0, 0, 20);
						break;
					case 5:
						g.drawImage(backBuffer, 0, 0, 20);
						break;
					case 6:
						g.drawImage(backBuffer, 0, 0, 20);
						break;
					default:
						break;
				}
				drawParticles(g);
			} else {
				g.setColor(0);
				if (firstLoad && loadingImage != -1) {
					drawFrame(g, loadingImage, 0, 0, 0, 20);
				}
				if (needsRedraw) {
					boolean showBoard;
					// While the options state reloads audio, the last options image stays on
					// screen under the spinner.
					if ((state & 0xefffffff) == 4) {
						g.drawImage(backBuffer, 0, 0, 20);
						showBoard = true;
					} else {
						showBoard = false;
					}
					drawSpinner(g, showBoard);
				}
			}
		}
	}

	/**
	 * Bitmap fonts have no Font object, so only currentFont changes for them.
	 */
	public void setFont(Graphics g, int font) {
		if (fonts[font] != null) {
			g.setFont(fonts[font]);
		}
		currentFont = font;
	}

	/**
	 * Anchor 40 is BOTTOM|RIGHT, so the clock sits in the lower-right corner. Minutes 0 to 4 draw
	 * an extra digit using frame 4 − minutes.
	 */
	public void drawTimer(Graphics g, int image, int minutes) {
		drawSprite(g, image, 0, 0, 320, 480, 40);
		if (minutes < 5 && minutes >= 0) {
			drawSprite(g, minutesImage, 4 - minutes, 0, 275, 448, 3);
		}
		if (fadeLevel > 0) {
			// The saved board pixels are blended over the clock with alpha fadeLevel × 8: 31 gives
			// 248, almost hiding the clock, and lower levels reveal more of it.
			int alpha = (fadeLevel << 3 & 0xff) << 24;
			for (int i = 0; i < 6438; i++) {
				pixelBuffer[i] = pixelBuffer[i] & 0xffffff | alpha;
			}
			g.drawRGB(pixelBuffer, 0, 87, 232, 405, 87, 74, true);
		}
	}

	/**
	 * Draws frame of a sprite sheet without a transform. Anchor bits follow MIDP Graphics: 1
	 * HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM, with any other value treated as top-left. Alignment
	 * uses the cell size, not the frame size.
	 */
	public void drawFrame(Graphics g, int image, int frame, int x, int y, int anchor) {
		short columns = 1;
		short rows;
		if (imageGrids[image] != null) {
			columns = readShort(imageGrids[image], 0);
			rows = readShort(imageGrids[image], 2);
		} else {
			rows = 1;
		}
		int cellWidth = imageSizes[image << 1] / columns;
		int cellHeight = imageSizes[(image << 1) + 1] / rows;
		if ((anchor & 1) != 0) {
			x -= cellWidth >> 1;
		} else if ((anchor & 8) != 0) {
			x -= cellWidth;
		}
		if ((anchor & 2) != 0) {
			y -= cellHeight >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= cellHeight;
		}
		if (imageGrids[image] != null) {
			// Adds the frame's offset inside its grid cell, so trimmed frames still line up with
			// their cell.
			x = readShort(imageGrids[image], frame * 8 + 4) % cellWidth + x;
			y = readShort(imageGrids[image], frame * 8 + 6) % cellHeight + y;
		}
		drawImageRegion(g, image, frame, 0, x, y);
	}

	/**
	 * Like drawFrame, but sizes and offsets come from imageMetric so a transform swaps axes.
	 */
	public void drawSprite(Graphics g, int image, int frame, int transform, int x, int y, int anchor) {
		int cellWidth = imageMetric(image, frame, transform, 4);
		int cellHeight = imageMetric(image, frame, transform, 5);
		if ((anchor & 1) != 0) {
			x -= cellWidth >> 1;
		} else if ((anchor & 8) != 0) {
			x -= cellWidth;
		}
		if ((anchor & 2) != 0) {
			y -= cellHeight >> 1;
		} else if ((anchor & 0x20) != 0) {
			y -= cellHeight;
		}
		if (imageGrids[image] != null) {
			x = imageMetric(image, frame, transform, 8) % cellWidth + x;
			y = imageMetric(image, frame, transform, 9) % cellHeight + y;
		}
		drawImageRegion(g, image, frame, transform, x, y);
	}

	/**
	 * Centres the letter in its cell; the highlight goes under it.
	 */
	public void drawCell(Graphics g, int col, int row, boolean highlight) {
		int x = cellCenterX(col);
		int y = cellCenterY(col, row);
		if (highlight) {
			drawSprite(g, themeImages[themeImageOffset + 4], 0, 0, x, y, 3);
		}
		drawTextRun(g, null, letterGrid[row], col, 1, x, y, 3, -1);
	}

	public void drawText(Graphics g, String text, int x, int y, int anchor, int spacing) {
		drawTextRun(g, text, null, 0, text.length(), x, y, anchor, spacing);
	}

	/**
	 * Text whose y lies outside -120..600 is skipped. VCENTER and BOTTOM anchors are turned into
	 * TOP by moving y by the font height, because Graphics.drawString rejects VCENTER. A spacing
	 * of -1 uses each glyph's own advance; any other value is a fixed pitch per character.
	 */
	public void drawTextRun(Graphics g, String text, char[] chars, int start, int length, int x, int y, int anchor, int spacing) {
		if (y >= -120 && y <= 600) {
			int align;
			if ((anchor & 0x22) != 0) {
				int height = getFontHeight(currentFont);
				align = anchor & ~0x22 | 0x10;
				y = (anchor & 2) != 0 ? y - (height >> 1) : (anchor & 0x20) != 0 ? y - height : y;
			} else {
				align = anchor;
			}
			if (fonts[currentFont] == null) {
				// Bitmap path: measure the run when it must be centred or right-aligned, then draw
				// glyph by glyph.
				int spaceWidth = spacing == -1 ? glyphWidth(currentFont, ' ') : spacing;
				int fontImage = fontImageIds[currentFont];
				int cellWidth = imageMetric(fontImage, 0, 0, 4);
				if ((align & 9) != 0) {
					int totalWidth;
					if (spacing == -1) {
						totalWidth = 0;
						for (int i = 0; i < length; i++) {
							totalWidth += glyphWidth(currentFont, text != null ? text.charAt(start + i) : chars[start + i]);
						}
					} else {
						totalWidth = length * spacing;
					}
					if ((align & 1) != 0) {
						x -= totalWidth >> 1;
					} else if ((align & 8) != 0) {
						x -= totalWidth;
					}
				}
				for (int i = 0; i < length; i++) {
					char ch;
					if (text != null) {
						ch = text.charAt(start + i);
					} else {
						ch = chars[start + i];
					}
					if (ch == ' ') {
						x += spaceWidth;
					} else {
						int glyph = findGlyphIndex(currentFont, ch);
						if (glyph != -1) {
							// Subtracting the frame's in-cell offset cancels the one drawFrame
							// adds, so the glyph's left edge lands exactly at x.
							drawFrame(g, fontImage, glyph, x - imageMetric(fontImage, glyph, 0, 8) % cellWidth, y, 20);
							// Characters missing from the font are skipped without moving x.
							x = spacing == -1 ? glyphWidth(currentFont, ch) + x : x + spacing;
						}
					}
				}
			} else {
				g.setColor(fontColors[currentFont]);
				// A fixed pitch is drawn one character at a time because drawString cannot space
				// characters evenly.
				if (spacing != -1) {
					if ((align & 9) != 0) {
						int totalWidth = length * spacing;
						if ((align & 1) != 0) {
							x -= totalWidth >> 1;
						} else if ((align & 8) != 0) {
							x -= totalWidth;
						}
					}
					int i = 0;
					while (i < length) {
						g.drawChar(text != null ? text.charAt(start + i) : chars[start + i], x, y, 20);
						i++;
						x += spacing;
					}
				} else if (text != null) {
					g.drawString(text, x, y, align);
				} else {
					g.drawChars(chars, start, length, x, y, align);
				}
			}
		}
	}

	public void drawSpinner(Graphics g, boolean unused) {
		// Each call shows the next of the 16 frames, so the spinner turns once per 16 repaints.
		int frame = ++animFrame % 16;
		drawSprite(g, spinnerFrames[frame], 0, 0, animX, animY, 20);
	}

	/**
	 * full redraws the background, all letters and found tiles; headerOnly without full redraws
	 * only the top 65 px; both false redraw only the word list. The clip set here stays on the
	 * Graphics afterwards.
	 */
	public void drawBoard(Graphics g, boolean full, boolean headerOnly) {
		if (headerOnly && !full) {
			g.setClip(0, 0, 320, 65);
			drawSprite(g, themeImages[themeImageOffset + 0], 0, 0, 0, 0, 20);
		}
		if (full) {
			g.setClip(0, 0, 320, 480);
			drawSprite(g, themeImages[themeImageOffset + 0], 0, 0, 0, 0, 20);
			setFont(g, gridFont);
			for (int col = 0; col < 10; col++) {
				for (int row = 0; row < 10; row++) {
					drawCell(g, col, row, false);
				}
			}
			for (int i = 0; i < foundCount; i++) {
				drawSprite(g, tileImageIds[i], 0, 0, tileXs[i], tileYs[i], 3);
			}
		}
		if (full || !headerOnly) {
			drawWordList(g);
		}
	}

	/**
	 * Save slot n is stored in record store n + 1.
	 */
	public boolean saveRecord(byte[] data, int slot) {
		saveBlobs[slot + 1] = data;
		return writeRecordStore(slot + 1);
	}

	/**
	 * A length of -1 reads byte by byte until the end; otherwise exactly length bytes are read.
	 * Any exception is swallowed and the value of data at that point is returned.
	 */
	public byte[] readResource(String name, int length) {
		byte[] data = null;
		DataInputStream in = openResource(name);
		try {
			if (in != null) {
				if (length == -1) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					while (true) {
						int value = in.read();
						if (value == -1) {
							break;
						}
						out.write(value);
					}
					data = out.toByteArray();
					out.close();
				} else {
					data = new byte[length];
					in.readFully(data);
				}
				in.close();
			}
		} catch (Exception e) {}
		return data;
	}

	/**
	 * Bits per pixel follow from the colour count: up to 2 colours give 1 bit, up to 4 give 2, up
	 * to 16 give 4, and more give 8. The byte at offset picks run-length (0) or packed encoding.
	 */
	public byte[] decodeIndexedPixels(byte[] data, int offset, int width, int height, int colors) {
		int bits = 8;
		if (colors <= 2) {
			bits = 1;
		} else if (colors <= 4) {
			bits = 2;
		} else if (colors <= 16) {
			bits = 4;
		}
		int count = width * height;
		int pos = offset + 1;
		byte encoding = data[offset];
		byte[] pixels = new byte[count];
		if (encoding == 0) {
			// run-length encoded
			int out = 0;
			while (out < count) {
				int next;
				byte value;
				int runLength;
				if (bits == 8) {
					value = data[pos];
					runLength = (data[pos + 1] & 0xff) + 1;
					next = pos + 2;
				} else {
					// Below 8 bits a run is one byte: the top bits hold the colour and the rest
					// hold the run length minus one; at 4 bits, 0x53 gives colour 5 four times.
					value = (byte) ((data[pos] & 0xff) >> 8 - bits);
					runLength = (data[pos] & (1 << 8 - bits) - 1) + 1;
					next = pos + 1;
				}
				int i = 0;
				while (i < runLength) {
					pixels[out] = value;
					i++;
					out++;
				}
				pos = next;
			}
		} else {
			int mask = (1 << bits) - 1;
			for (int i = 0; i < count; i++) {
				// Packed pixels fill each byte from its low bits upward; at 2 bits, 0xE4 gives 0,
				// 1, 2, 3. The mask removes the sign bits that the byte shift drags in.
				pixels[i] = (byte) (data[(i * bits >> 3) + pos] >> (i * bits & 7) & mask);
			}
		}
		return pixels;
	}

	/**
	 * For bitmap fonts a space uses the width stored in the table; other characters use their
	 * frame width. Both add the table's signed extra advance. System fonts report their own width.
	 */
	public int glyphWidth(int font, char ch) {
		return fonts[font] == null
				? ch == ' ' ? (glyphTables[font][1] & 0xff) + (byte) (glyphTables[font][1] >> 8)
				: imageMetric(fontImageIds[font], findGlyphIndex(font, ch), 0, 6) + (byte) (glyphTables[font][1] >> 8)
				: fonts[font].charWidth(ch);
	}

	// Each column of the grid is shifted up by 5 pixels
	public int pixelToRow(int col, int y) {
		// Example: column 2, y 150 gives floorDiv(150 − 93, 32) = 1. floorDiv makes points above
		// the grid negative rather than row 0.
		return Math.floorDiv(y - (105 - col * 5 - 2), 32);
	}

	public void repaintNow() {
		repaint();
		// serviceRepaints blocks until the paint has run, so each loop pass shows its update
		// before continuing.
		serviceRepaints();
	}

	/**
	 * Starts count particles at (x, y) in sprite set spriteSet. When fewer than count slots are
	 * free, the oldest live particles are cleared first; if none is older than age 0, slot 0 is
	 * cleared.
	 */
	public void spawnParticles(int x, int y, int spriteSet, int count) {
		int freeSlots = 0;
		for (int i = 0; i < 32; i++) {
			if ((particles[(i << 3) + 0] & 0x80000000) == 0) {
				freeSlots++;
			}
		}
		// Recycle the oldest particles when there are not enough free slots
		for (int i = 0; i < count - freeSlots; i++) {
			byte oldestAge = 0;
			int oldest = 0;
			for (int j = 0; j < 32; j++) {
				int base = j << 3;
				if ((particles[base + 0] & 0x80000000) != 0) {
					byte age = (byte) (particles[base + 0] & 0xff);
					if (age > oldestAge) {
						oldest = base;
						oldestAge = age;
					}
				}
			}
			particles[oldest + 0] = 0;
		}
		// Spreads the launch angles around the circle with up to half an arc of random jitter; the
		// angle uses the slot number, and sinFixed folds large angles back into range.
		int arc = 360 / count;
		for (int i = 0; i < 32; i++) {
			int base = i << 3;
			if ((particles[base + 0] & 0x80000000) == 0) {
				particles[base + 6] = x << 16;
				particles[base + 7] = y << 16;
				int angle = arc * i + ((arc >> 1) - nextRandom(arc));
				// Speed is sin × (256 + 32..63), i.e. sin × 1024 × (288..319) in 16.16, giving
				// about 4.5 to 5 px per step.
				particles[base + 4] = (sinFixed(angle) << 8) + sinFixed(angle) * (nextRandom(32) + 32);
				particles[base + 5] = (cosFixed(angle) << 8) + cosFixed(angle) * (nextRandom(32) + 32);
				particles[base + 2] = 0;
				// 32768 is half a pixel per step squared, pulling downward before updateParticles
				// decays it.
				particles[base + 3] = 32768;
				particles[base + 1] = nextRandom(4) | spriteSet << 16;
				// Alive bit set and age 0.
				particles[base + 0] = Integer.MIN_VALUE;
				if (--count == 0) {
					return;
				}
			}
		}
	}

	/**
	 * Nine words in three columns centred at x 50, 160 and 270, three per column; anchor 17 is
	 * TOP|HCENTER. Found words get the theme's mark over their middle.
	 */
	public void drawWordList(Graphics g) {
		setFont(g, listFont);
		int[] columnXs = {50, 160, 270};
		for (int i = 0; i < 9; i++) {
			int x = columnXs[i / 3];
			int y = i % 3 * getFontHeight(listFont);
			drawText(g, targetWords[i], x, y, 17, -1);
			if (wordFound[i]) {
				drawSprite(g, themeImages[themeImageOffset + 3], 0, 0, x, y + (getFontHeight(listFont) >> 1), 3);
			}
		}
	}

	public void drawImageRegion(Graphics g, int image, int frame, int transform, int x, int y) {
		// A sprite sheet in one Image is drawn as the frame's rectangle; separate frames are drawn
		// whole.
		if (!isMultiFrame[image]) {
			g.drawRegion(imageFrames[image][0], imageMetric(image, frame, 0, 8), imageMetric(image, frame, 0, 9),
					imageMetric(image, frame, 0, 6), imageMetric(image, frame, 0, 7), 0, x, y, 20);
		} else {
			g.drawImage(imageFrames[image][frame], x, y, 20);
		}
	}

	/**
	 * Draws into backGraphics whatever Graphics is passed. The check marks use anchor 24
	 * (TOP|RIGHT) at each button's right edge.
	 */
	public void drawOptionsScreen(Graphics unused, boolean showBackButton) {
		drawThemePanel(backGraphics);
		if (showBackButton) {
			drawSprite(backGraphics, selecting && isInside(menuButtonImage, 31, 427) ? menuButtonPressedImage : menuButtonImage, 0, 0, 31, 427, 20);
		}
		drawSprite(backGraphics, soundButtonImage, 0, 0, 169, 324, 20);
		if (soundOn) {
			drawSprite(backGraphics, checkmarkImage, 0, 0, imageMetric(soundButtonImage, 0, 0, 0) + 169, 324, 24);
		}
		drawSprite(backGraphics, timerButtonImage, 0, 0, 246, 324, 20);
		if (timerEnabled) {
			drawSprite(backGraphics, checkmarkImage, 0, 0, imageMetric(timerButtonImage, 0, 0, 0) + 246, 324, 24);
		}
	}

	public boolean isInside(int image, int x, int y) {
		// Bounds are inclusive and use the image's full size at the given position. A negative
		// slot, such as the hidden Continue button (-1), never matches.
		return image < 0 ? false : pointerX >= x && pointerX <= imageMetric(image, 0, 0, 0) + x && pointerY >= y && pointerY <= imageMetric(image, 0, 0, 1) + y;
	}

	/**
	 * Checks that a word of length letters starting at (col, row) fits the bounds for its step
	 * direction. A positive step needs start + length below 10, so a 5-letter word may start at
	 * 0..4. A negative step needs start − length at least 0, so it may start at 5..9. A zero step
	 * only needs the start inside 0..9.
	 */
	public boolean canPlaceWord(int col, int row, int dx, int dy, int length) {
		boolean fits;
		if (dx > 0) {
			if (col >= 0 && col + length < 10) {
				fits = true;
			} else {
				fits = false;
			}
		} else if (dx < 0) {
			if (col < 10 && col - length >= 0) {
				fits = true;
			} else {
				fits = false;
			}
		} else if (col >= 0 && col < 10) {
			fits = true;
		} else {
			fits = false;
		}
		return dy > 0 ? fits & (row >= 0 && row < 10 - length)
				: dy < 0 ? fits & (row < 10 && row - length >= 0) : fits & (row >= 0 && row < 10);
	}

	public byte[] readSaveSlot(int slot) {
		return readRecordStore(slot + 1);
	}

	/**
	 * Each column sits 5 px higher than the one to its left; column 3, row 2 has its centre at 105
	 * − 15 + 64 + 16 = 170.
	 */
	public int cellCenterY(int col, int row) {
		return 105 - col * 5 + row * 32 + 16;
	}

	/**
	 * Parses the resource map in this order: pack count, pack-entry count, resource count, 10
	 * header bytes, the pack table, the resource index, then key pairs (a short code and an int
	 * mask, 6 bytes each) and int tables, each led by its count.
	 */
	public void loadResourceMap() {
		byte[] map = readResource("resmap", -1);
		int packCount = map[0] & 0xff;
		int packEntries = map[1] & 0xff;
		int resourceCount = readInt(map, 2);
		resmapHeader = new byte[10];
		System.arraycopy(map, 6, resmapHeader, 0, 10);
		packTable = new byte[packEntries * 9];
		System.arraycopy(map, 16, packTable, 0, packEntries * 9);
		int pos = packEntries * 9 + 16;
		resourceIndex = new byte[resourceCount * 9];
		System.arraycopy(map, pos, resourceIndex, 0, resourceCount * 9);
		pos += resourceCount * 9;
		int keyCount = map[pos++] & 0xff;
		if (keyCount != 0) {
			keyArray = new int[keyCount << 1];
			int i = 0;
			while (i < keyCount) {
				// Key codes are stored as shorts and sign-extended, so negative platform codes
				// match.
				keyArray[i << 1] = (short) ((map[pos] & 0xff) << 8 | map[pos + 1] & 0xff);
				keyArray[(i << 1) + 1] = readInt(map, pos + 2);
				i++;
				pos += 6;
			}
		}
		int tableCount = map[pos++] & 0xff;
		if (tableCount != 0) {
			extraTables = new int[tableCount][];
			for (int i = 0; i < tableCount; i++) {
				int size = readInt(map, pos);
				pos += 4;
				if (size != 0) {
					extraTables[i] = new int[size];
					int j = 0;
					while (j < size) {
						extraTables[i][j] = readInt(map, pos);
						j++;
						pos += 4;
					}
				}
			}
		}
		// The pack cache is sized by pack number, not by pack entry.
		packCache = new byte[packCount][];
		packRefCounts = new byte[packCount];
	}

	/**
	 * In mode 1 the rank image (item 4) stays hidden until a page has been completed, and a button
	 * under a press shows its pressed image; items set to -1 are skipped.
	 */
	public void drawMenu(Graphics g) {
		drawSprite(g, backgroundImage, 0, 0, 0, 0, 20);
		for (int i = 0; i < menuItemImages.length; i++) {
			int image;
			if (menuMode == 1) {
				image = menuItemImages[i];
				if (i == 4 && pagesCompleted < 1) {
					continue;
				}
				if (i != 4 && selecting && isInside(menuItemImages[i], menuItemXs[i], menuItemYs[i])) {
					image = menuButtonImages[i + 5];
				}
			} else {
				image = menuItemImages[i];
			}
			if (image != -1) {
				drawSprite(g, image, 0, 0, menuItemXs[i], menuItemYs[i], 20);
			}
		}
	}

	/**
	 * Replaces the single record of store slot. The new record is added before the old one is
	 * deleted, so a failed add leaves the previous save in place. Returns false when there is no
	 * data or any call throws.
	 */
	public boolean writeRecordStore(int slot) {
		String name = recordPrefix + slot;
		boolean saved;
		if (saveBlobs[slot] != null) {
			RecordStore store = null;
			try {
				store = RecordStore.openRecordStore(name, true);
				if (store != null) {
					RecordEnumeration records;
					int oldRecordId;
					if (store.getNumRecords() > 0 && (records = store.enumerateRecords(null, null, false)) != null) {
						oldRecordId = records.nextRecordId();
						records.destroy();
					} else {
						oldRecordId = -1;
					}
					store.addRecord(saveBlobs[slot], 0, saveBlobs[slot].length);
					if (oldRecordId != -1) {
						store.deleteRecord(oldRecordId);
					}
					saved = true;
				} else {
					saved = false;
				}
			} catch (Exception e) {
				saved = false;
			}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {}
			}
		} else {
			saved = false;
		}
		return saved;
	}

	/**
	 * Start column for a word of length letters: a positive step gives 0..9 − length, a negative
	 * step gives length..9, and no step gives 0..9. Length 6 going left gives 6..9.
	 */
	public int randomStartX(int direction, int length) {
		return direction > 0 ? nextRandom(10 - length) : direction < 0 ? nextRandom(10 - length) + length : nextRandom(10);
	}

	/**
	 * Draws both theme pages side by side, page 1 at +320, shifted left by panelOffset so a scroll
	 * slides between them.
	 */
	public void drawThemePanel(Graphics g) {
		drawSprite(g, backgroundImage, 0, 0, 0, 0, 20);
		drawSprite(g, panelImage, 0, 0, 0, 86, 20);
		drawSprite(g, pageIndicatorImages[menuPage], 0, 0, 160, 290, 3);
		int offsetX = -panelOffset;
		int page = 0;
		while (page < 2) {
			for (int i = 0; i < menuImages[page].length; i++) {
				// Limits the pages to the 16 themes.
				if (page * 8 + i < 16) {
					drawSprite(g, menuImages[page][i], 0, 0, menuXs[page][i] + offsetX, menuYs[page][i], 20);
					if (themeEnabled[page * 8 + i]) {
						drawSprite(g, checkmarkImage, 0, 0, menuXs[page][i] + offsetX + imageMetric(menuImages[page][i], 0, 0, 0), menuYs[page][i], 24);
					}
				}
			}
			page++;
			offsetX += 320;
		}
	}

	/**
	 * With createIfNecessary false, a missing store throws and the exception leaves null; only the
	 * first enumerated record is read.
	 */
	public byte[] readRecordStore(int slot) {
		String name = recordPrefix + slot;
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			if (store != null) {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				if (records != null && records.hasNextElement()) {
					data = records.nextRecord();
				} else {
					data = null;
				}
				store.closeRecordStore();
			} else {
				data = null;
			}
		} catch (Exception e) {}
		return data;
	}

	/**
	 * Same rule as randomStartX, applied to rows.
	 */
	public int randomStartY(int direction, int length) {
		return direction > 0 ? nextRandom(10 - length) : direction < 0 ? nextRandom(10 - length) + length : nextRandom(10);
	}

	public void stopAllPlayers() {
		for (int i = 0; i < 0; i++) {
			stopPlayer(i);
		}
	}

	/**
	 * entry is a pack-table entry; its first byte is the pack number, with -1 meaning none. A
	 * cached pack only gains a reference. Otherwise the file is read with a size equal to the
	 * largest offset + length among all entries of that pack.
	 */
	public void loadPack(int entry) {
		int size = -1;
		byte pack = packTable[entry * 9 + 0];
		if (pack != -1) {
			if (packCache[pack] != null) {
				packRefCounts[pack]++;
				return;
			}
			String name = "pk" + pack;
			for (int i = 0; i < packTable.length; i += 9) {
				if (packTable[i + 0] == pack) {
					int end = readInt(packTable, i + 1) + readInt(packTable, i + 5);
					if (end > size) {
						size = end;
					}
				}
			}
			packCache[pack] = readResource(name, size);
			packRefCounts[pack] = 1;
		}
		// Runs after a pack file is read and for entries without a pack, not on a cache hit.
		System.gc();
	}

	public void drawParticles(Graphics g) {
		if (particles != null && spriteFrameIds != null) {
			for (int i = 0; i < 32; i++) {
				int base = i << 3;
				if ((particles[base + 0] & 0x80000000) != 0) {
					// Word 1 holds the sprite set in its high half and the animation frame in its
					// low half; shifting position by 16 drops the fraction.
					int sprite = spriteFrameIds[particles[base + 1] >> 16 & 0xffff][particles[base + 1] & 0xffff];
					drawFrame(g, sprite, 0, particles[base + 6] >> 16, particles[base + 7] >> 16, 3);
				}
			}
		}
	}

	/**
	 * Does nothing while a loop thread already exists. Both clocks start at the same time so the
	 * first step waits a full 33 ms.
	 */
	public void startGameThread() {
		if (gameThread == null) {
			gameThread = new Thread(this);
			// Lowest priority for the loop; loader threads run at normal priority.
			gameThread.setPriority(Thread.MIN_PRIORITY);
			gameThread.start();
			frameStartTime = System.currentTimeMillis();
			lastUpdateTime = frameStartTime;
		}
	}

	/**
	 * Lowers the count only; the cached bytes stay in packCache.
	 */
	public void releasePack(int entry) {
		byte pack = packTable[entry * 9 + 0];
		if (pack != -1) {
			packRefCounts[pack]--;
		}
	}

	/**
	 * The first argument is ignored; bit 28 makes setGameState load the state on a separate
	 * thread.
	 */
	public void queueState(int unused, int nextState) {
		setGameState(0x10000000 | nextState);
	}

	/**
	 * Returns the pack-table entry of resource, or -1 for a loose file.
	 */
	public int getPackId(int resource) {
		return resourceIndex[resource * 9 + 0];
	}

	/**
	 * The loop sees this on its next check and ends.
	 */
	public void stopGameThread() {
		gameThread = null;
	}

	public void resetInput() {
		heldKeyMask = 0;
		pressedKeyMask = 0;
		keyMask = 0;
		pendingKeyMask = 0;
		pointerPressed = false;
		pointerHeld = false;
		pointerPressPending = false;
		pointerDownPending = false;
	}

	/**
	 * Packed resources are copied out of the cached pack at the entry offset plus the resource
	 * offset, and return null while that pack is not loaded. Loose resources are read from a file
	 * named "ur" plus the resource number.
	 */
	public byte[] loadImageBytes(int resource) {
		byte[] data = null;
		int entry = getPackId(resource);
		int size = readInt(resourceIndex, resource * 9 + 5);
		if (entry != -1) {
			int offset = readInt(resourceIndex, resource * 9 + 1);
			byte pack = packTable[entry * 9 + 0];
			if (packCache[pack] != null) {
				data = new byte[size];
				System.arraycopy(packCache[pack], readInt(packTable, entry * 9 + 1) + offset, data, 0, size);
			}
		} else {
			data = readResource("ur" + resource, size);
		}
		return data;
	}

	@Override
	public void hideNotify() {
		// Only a running game is paused: bit 0 stops updates and bit 4 makes the next update
		// return to the menu.
		if (state != 0 && (runFlags & 1) == 0) {
			runFlags |= 0x11;
			stopAllPlayers();
			vibrate(0);
		}
	}

	public void loadCoreImages() {
		// A background slot of 0 marks the menu images as not yet loaded.
		if (backgroundImage == 0) {
			backgroundImage = loadImage(232, -1, 1, false);
			menuButtonImage = loadImage(46, -1, 1, false);
			menuButtonPressedImage = loadImage(47, -1, 1, false);
			menuButtonImages = new int[10];
			for (int i = 0; i < 4; i++) {
				menuButtonImages[i] = loadImage(i + 38, -1, 1, false);
				menuButtonImages[i + 5] = loadImage(i + 42, -1, 1, false);
			}
		}
	}

	/**
	 * Reads big-endian shorts; an odd final byte is ignored.
	 */
	public short[] loadShortArray(int resource) {
		short[] values = null;
		byte[] data = loadImageBytes(resource);
		if (data != null) {
			values = new short[data.length >> 1];
			for (int i = 0; i < values.length; i++) {
				values[i] = readShort(data, i << 1);
			}
		}
		return values;
	}

	public void clearResources() {}

	/**
	 * Frees the slot for reuse; the cache lookup in loadImage ignores the stale keys because it
	 * tests imageFrames first.
	 */
	public void releaseImage(int slot) {
		imageFrames[slot] = null;
		imageGrids[slot] = null;
	}

	/**
	 * Bitmap font height is the cell height of its glyph image.
	 */
	public int getFontHeight(int font) {
		return fonts[font] == null ? imageMetric(fontImageIds[font], 0, 0, 5) : fonts[font].getHeight();
	}

	public void loadInfoImage() {
		infoImage = loadImage(233, -1, 1, false);
	}

	@Override
	public void keyPressed(int keyCode) {
		// Unmapped key codes give -1, which setKeyState ignores.
		setKeyState(mapKeyCode(keyCode), true);
	}

	@Override
	public void keyReleased(int keyCode) {
		setKeyState(mapKeyCode(keyCode), false);
	}

	public void loadPanelImages() {
		// themeIcons stays null until the first visit to the options screen, so the panel images
		// load once.
		if (themeIcons == null) {
			panelImage = loadImage(234, -1, 1, true);
			pageIndicatorImages = new int[2];
			pageIndicatorImages[0] = loadImage(83, -1, 1, true);
			pageIndicatorImages[1] = loadImage(84, -1, 1, true);
			themeIcons = new int[16];
			for (int i = 0; i < 16; i++) {
				themeIcons[i] = loadImage(i + 215, -1, 1, true);
			}
			soundButtonImage = loadImage(85, -1, 1, true);
			timerButtonImage = loadImage(86, -1, 1, true);
			checkmarkImage = loadImage(49, -1, 1, true);
		}
	}

	/**
	 * Display.vibrate(0) stops vibration; a positive duration also sets vibrateUntil so the loop
	 * can stop it.
	 */
	public void vibrate(int duration) {
		MainMidlet.display.vibrate(duration);
		if (duration > 0) {
			vibrateUntil = System.currentTimeMillis() + duration;
		} else {
			vibrateUntil = 0L;
		}
	}

	public void clearMedia() {}

	public void stopPlayer(int index) {
		if (players[index] != null) {
			try {
				playerStates[index] = 0;
				players[index].stop();
			} catch (Exception e) {}
		}
	}

	public void initAudio() {
		createDeviceObjects();
		soundInitialized = true;
	}

	/**
	 * A loading state (bit 28) is refused while another state is still loading; a state without
	 * bit 28 is always accepted. Each accepted loading state starts a thread whose run calls
	 * enterState and then clears bit 28: queueState(1, 2) gives 0x10000002, and after loading the
	 * state becomes 2.
	 */
	public void setGameState(int newState) {
		if ((state & 0x10000000) == 0 || (newState & 0x10000000) == 0) {
			prevState = state;
			state = newState;
			if ((state & 0x10000000) != 0) {
				// Resources for the new state are loaded on a separate thread
				Thread thread = new Thread(this);
				thread.setPriority(Thread.NORM_PRIORITY);
				thread.start();
			}
		}
	}

	/**
	 * Runs on a loader thread while bit 28 is set, loading what the state needs and pre-drawing
	 * its screen into the back buffer.
	 */
	public void enterState() {
		switch (state & 0xefffffff) {
			case 1:
				loadCoreImages();
				setMenuMode(1);
				drawMenu(backGraphics);
				break;
			case 2:
				// The spinner is loaded first, so it can turn while the rest of the board loads.
				if (spinnerFrames == null) {
					loadPack(1);
					spinnerFrames = new int[16];
					for (int i = 0; i < 16; i++) {
						spinnerFrames[i] = loadImage(i, -1, 1, true);
					}
					animWidth = imageMetric(spinnerFrames[0], 0, 0, 0);
					animHeight = imageMetric(spinnerFrames[0], 0, 0, 1);
					animX = 320 - animWidth;
					animY = 480 - animHeight;
					needsRedraw = true;
					releasePack(1);
				}
				loadPack(3);
				// The back buffer doubles as the marker of the first full load of fonts, images,
				// saved progress and audio.
				if (backBuffer == null) {
					spriteFrameIds = new int[2][4];
					spriteFrameIds[0][0] = loadImage(30, -1, 1, true);
					spriteFrameIds[0][1] = loadImage(32, -1, 1, true);
					spriteFrameIds[0][2] = loadImage(34, -1, 1, true);
					spriteFrameIds[0][3] = loadImage(36, -1, 1, true);
					spriteFrameIds[1][0] = loadImage(31, -1, 1, true);
					spriteFrameIds[1][1] = loadImage(33, -1, 1, true);
					spriteFrameIds[1][2] = loadImage(35, -1, 1, true);
					spriteFrameIds[1][3] = loadImage(37, -1, 1, true);
					backBuffer = Image.createImage(320, 480);
					backGraphics = backBuffer.getGraphics();
					pixelBuffer = new int[6438];
					wordFontA = loadFont(20, -1);
					gridFontA = loadFont(16, -1);
					listFontA = loadFont(18, -1);
					wordFontB = loadFont(26, -1);
					gridFontB = loadFont(22, -1);
					listFontB = loadFont(24, -1);
					scoreFont = loadFont(28, -1);
					usedWordSets = new boolean[wordLists.length >> 2];
					themeImages = new int[6];
					// -1 tells selectTheme that no theme images exist yet to release.
					themeImages[0] = -1;
					themeEnabled = new boolean[16];
					for (int i = 0; i < 16; i++) {
						// Every theme starts enabled; loadProgress then restores the saved
						// switches.
						themeEnabled[i] = i < 16;
					}
					loadProgress();
					rankImages = new int[12];
					for (int i = 0; i < 12; i++) {
						rankImages[i] = loadImage(i + 107, -1, 1, true);
					}
					tileImages = new int[32];
					for (int i = 0; i < 32; i++) {
						tileImages[i] = loadImage(i + 51, -1, 1, false);
					}
					clockImages = new int[17];
					for (int i = 0; i < 17; i++) {
						clockImages[i] = loadImage(i + 88, -1, 1, true);
					}
					timesUpBackground = loadImage(235, -1, 1, true);
					rankUpBackground = loadImage(236, -1, 1, true);
					minutesImage = loadImage(105, -1, 1, true);
					scoreLabelImage = loadImage(87, -1, 1, true);
					themeFlags = loadImageBytes(231);
					initAudio();
				}
				setRandomSeed(System.currentTimeMillis());
				// A new grid is dealt when one is requested or when the active theme has been
				// disabled. The first game uses theme 10; later ones move to the next enabled
				// theme.
				if (needsNewRound || currentTheme != -1 && !themeEnabled[currentTheme]) {
					if (currentTheme == -1) {
						selectTheme(10);
					} else {
						selectTheme(-1);
					}
					startNewRound();
				}
				if (firstLoad) {
					drawFrame(backGraphics, loadingImage, 0, 0, 0, 20);
					queueState(-1, 2);
				}
				drawBoard(backGraphics, true, false);
				// Saves the board under the clock before any clock is drawn, for the fade in
				// drawTimer.
				backBuffer.getRGB(pixelBuffer, 0, 87, 232, 405, 87, 74);
				if (firstLoad) {
					try {
						loaderThread = new GameThread(this);
						loaderThread.start();
						animX = 106 - (animWidth >> 1);
						animY = 452 - (animHeight >> 1);
					} catch (Exception e) {
						loaderThread = null;
						e.printStackTrace();
					}
				}
				needsRedraw = false;
				firstLoad = false;
				break;
			case 3:
				loadInfoImage();
				drawSprite(backGraphics, backgroundImage, 0, 0, 0, 0, 20);
				drawSprite(backGraphics, infoImage, 0, 0, 160, 240, 3);
				break;
			case 4:
				// Reached when sound is switched on for the first time; it only creates the audio
				// objects, with the spinner shown meanwhile.
				if (soundInitPending) {
					needsRedraw = true;
					initAudio();
					needsRedraw = false;
					soundInitPending = false;
					break;
				}
				loadPanelImages();
				panelOffset = 0;
				menuPage = 0;
				setMenuMode(4);
				drawThemePanel(backGraphics);
				break;
			case 5:
				drawSprite(backGraphics, rankUpBackground, 0, 0, 0, 0, 20);
				drawSprite(backGraphics, currentRankImage(), 0, 0, 160, 240, 3);
				// Four bursts of 8 particles around the centre, alternating the two sprite sets.
				spawnParticles(120, 240, 0, 8);
				spawnParticles(200, 240, 1, 8);
				spawnParticles(160, 200, 0, 8);
				spawnParticles(160, 280, 1, 8);
				break;
			case 6: {
				drawSprite(backGraphics, timesUpBackground, 0, 0, 0, 0, 20);
				String text = "" + score;
				// Centres label and score together: a 100-px label and a 40-px score give x = (320
				// − 140) >> 1 = 90.
				int x = 320 - (imageMetric(scoreLabelImage, 0, 0, 0) + stringWidth(scoreFont, text)) >> 1;
				drawSprite(backGraphics, scoreLabelImage, 0, 0, x, 410, 20);
				setFont(backGraphics, scoreFont);
				drawText(backGraphics, text, x + imageMetric(scoreLabelImage, 0, 0, 0), 411, 20, -1);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Zero or less only yields, which lets other threads run between loop passes.
	 */
	public void sleep(int millis) {
		try {
			if (millis <= 0) {
				Thread.yield();
			} else {
				Thread.sleep(millis);
			}
		} catch (Exception e) {}
	}

	public int mapKeyCode(int keyCode) {
		if (keyArray != null) {
			for (int i = 0; i < keyArray.length; i += 2) {
				if (keyCode == keyArray[i]) {
					return keyArray[i + 1];
				}
			}
		}
		return -1;
	}

	/**
	 * Advances one 33 ms step. Nothing is updated while a state is loading. On a screen that is
	 * not 320 px wide only the boot state keeps running.
	 */
	public synchronized void updateFrame() {
		wrongOrientation = false;
		if (getWidth() != 320) {
			System.out.println("WRONG ORIENTATION");
			wrongOrientation = true;
			if (state != 0) {
				return;
			}
		}
		if ((state & 0x10000000) == 0) {
			if ((runFlags & 0x10) != 0) {
				runFlags &= ~0x10;
				// Resuming after hideNotify goes back to the menu.
				queueState(1, 1);
			} else {
				updateParticles();
				elapsedTicks += 33;
				switch (state) {
					case 0:
						// Boot: reads the resource map, loads the loading image from pack 0 and
						// starts the first board load as a loading state.
						resetWind();
						loadResourceMap();
						elapsedTicks = 0;
						needsNewRound = true;
						loadPack(0);
						loadingImage = loadImage(237, -1, 1, true);
						releasePack(0);
						setGameState(268435458);
						break;
					case 1:
						// The first step of a touch plays a click over a button; the release then
						// acts on the button under the pointer. Item 4 is the rank image and has
						// no action.
						if (!selecting) {
							if (!pointerPressed && !pointerHeld) {
								break;
							}
							selecting = true;
							for (int i = 0; i < 5; i++) {
								if (isInside(menuItemImages[i], menuItemXs[i], menuItemYs[i])) {
									triggerSound(-7, 0, 1);
									i = 5;
								}
							}
							break;
						}
						if (!pointerPressed && !pointerHeld) {
							for (int i = 0; i < 5; i++) {
								if (isInside(menuItemImages[i], menuItemXs[i], menuItemYs[i])) {
									switch (i) {
										case 0:
											needsNewRound = false;
											queueState(1, 2);
											break;
										case 1:
											// New game: clears the score and restores the full
											// round length.
											score = 0;
											canContinue = true;
											needsNewRound = true;
											difficultyLevel = 10;
											queueState(1, 2);
											break;
										case 2:
											queueState(1, 4);
											break;
										case 3:
											queueState(1, 3);
											break;
										default:
											break;
									}
								}
							}
							selecting = false;
						}
						break;
					case 2:
						if (roundOver) {
							// After the 20-step delay a timed-out round goes to the times-up
							// screen. Otherwise a new grid is requested and the rank-up screen
							// shows when pagesCompleted equals a threshold exactly.
							if (--roundEndDelay < 0) {
								if (timerEnabled && timeRemaining < 0L) {
									canContinue = false;
									feedbackTimer = 90;
									triggerSound(-4, 0, 1);
									queueState(1, 6);
									break;
								}
								needsNewRound = true;
								boolean rankUp = false;
								for (int i = 0; i < 12 && i < rankThresholds.length; i++) {
									if (pagesCompleted == rankThresholds[i]) {
										rankUp = true;
										break;
									}
								}
								// Each finished timed round is 30 s shorter, down to level 2 (60
								// s).
								if (timerEnabled && difficultyLevel > 2) {
									difficultyLevel--;
								}
								if (rankUp) {
									feedbackTimer = 90;
									triggerSound(-3, 0, 1);
									queueState(1, 5);
								} else {
									triggerSound(-2, 0, 1);
									queueState(1, 2);
								}
							}
							break;
						}
						if (timerEnabled) {
							if (--fadeDelay < 0) {
								fadeLevel--;
							}
							timeRemaining -= 33L;
							if (timeRemaining < 0L) {
								finishRound();
							}
						}
						// The selection stops once time runs out.
						if (timeRemaining >= 0L) {
							updateSelection();
						}
						break;
					case 3:
						if (!selecting) {
							if (!pointerPressed && !pointerHeld) {
								break;
							}
							selecting = true;
							// Same press-then-release pattern as the menu, for the single back
							// button.
							if (isInside(menuButtonImage, 31, 427)) {
								triggerSound(-7, 0, 1);
							}
							break;
						}
						if (!pointerPressed && !pointerHeld) {
							selecting = false;
							if (isInside(menuButtonImage, 31, 427)) {
								queueState(1, 1);
							}
						}
						break;
					case 4:
						if (!selecting) {
							if (!pointerPressed && !pointerHeld) {
								idleTicks += 33;
							} else {
								selecting = true;
								boolean onTheme = false;
								for (int i = 0; i < 8; i++) {
									// Themes can be hit only while the panel rests on a page.
									if ((panelOffset == 0 || panelOffset == 320) && isInside(menuItemImages[i], menuItemXs[i], menuItemYs[i])) {
										i = 8;
										onTheme = true;
									}
								}
								if (isInside(menuButtonImage, 31, 427) || isInside(soundButtonImage, 169, 324) || isInside(timerButtonImage, 246, 324) || onTheme) {
									triggerSound(-7, 0, 1);
								}
								// Touches in the panel band (y 87 to 305) start a drag; every
								// history entry is filled with the start x so the first velocity
								// is 0.
								if (pointerY > 86 && pointerY < 306) {
									for (int i = 0; i < touchHistory.length; i++) {
										touchHistory[i] = pointerX;
									}
									touchHistoryCount = 1;
									lastTouchX = pointerX;
									prevTouchX = lastTouchX;
									idleTicks = 0;
								}
							}
						} else if (!pointerPressed && !pointerHeld) {
							selecting = false;
							if (isInside(menuButtonImage, 31, 427)) {
								saveProgress();
								queueState(1, 1);
							} else if (isInside(soundButtonImage, 169, 324)) {
								boolean wasOn = soundOn;
								soundOn = !soundOn;
								// Turning sound on for the first time queues the loading form of
								// state 4, which creates the audio objects on a loader thread; the
								// options image is redrawn without the back button meanwhile.
								if (soundOn && !wasOn && !soundInitialized) {
									soundInitPending = true;
									setGameState(268435460);
									drawOptionsScreen(backGraphics, false);
								}
							} else if (isInside(timerButtonImage, 246, 324)) {
								timerEnabled = !timerEnabled;
								// Switching timer mode starts the score over.
								score = 0;
							} else {
								for (int i = 0; i < 8; i++) {
									if ((panelOffset == 0 || panelOffset == 320) && isInside(menuItemImages[i], menuItemXs[i], menuItemYs[i])) {
										int lastEnabled = 0;
										int enabledCount = 0;
										for (int j = 0; j < 16; j++) {
											if (themeEnabled[j]) {
												enabledCount++;
												lastEnabled = j;
											}
										}
										// The same eight hit positions serve both pages; the page
										// number selects the theme.
										int theme = i + menuPage * 8;
										// At least one theme must stay enabled
										if (theme < 16 && (enabledCount > 1 || theme != lastEnabled)) {
											themeEnabled[theme] = !themeEnabled[theme];
										}
										i = 9;
									}
								}
							}
						} else if (pointerY > 86 && pointerY < 306) {
							// When the history is full it shifts left to make room for the newest
							// x.
							if (touchHistoryCount == touchHistory.length) {
								for (int i = 1; i < touchHistory.length; i++) {
									touchHistory[i - 1] = touchHistory[i];
								}
								touchHistoryCount--;
							}
							touchHistory[touchHistoryCount++] = pointerX;
							int delta = 0;
							for (int i = 1; i < touchHistory.length; i++) {
								delta += touchHistory[i - 1] - touchHistory[i];
							}
							// The sum telescopes to the oldest x minus the newest, and dividing by
							// 4 gives the scroll speed: a drag from 200 to 140 gives 60 / 4 = 15
							// px per step, sliding toward page 1.
							int velocity = delta >> 2;
							prevTouchX = lastTouchX;
							lastTouchX = pointerX;
							scrollAccel = velocity;
							scrollVelocity = velocity;
							idleTicks = 0;
						}
						panelOffset += scrollVelocity;
						// Past either end, the panel eases back by a quarter of the overshoot each
						// step and snaps once within 4 px.
						if (panelOffset > 320) {
							if (320 - panelOffset > -4) {
								panelOffset = 320;
								scrollVelocity = 0;
							} else {
								scrollVelocity = (320 - panelOffset) / 4;
							}
							idleTicks = 0;
							scrollAccel = 0;
						}
						if (panelOffset < 0) {
							if (-panelOffset < 4) {
								panelOffset = 0;
								scrollVelocity = 0;
							} else {
								scrollVelocity = -panelOffset / 4;
							}
							idleTicks = 0;
							scrollAccel = 0;
						}
						// Snap to the nearer page
						if (panelOffset > 0 && panelOffset < 160 && scrollVelocity > -16 && scrollVelocity <= 0) {
							scrollVelocity = -16;
						}
						if (panelOffset < 320 && panelOffset >= 160 && scrollVelocity < 16 && scrollVelocity >= 0) {
							scrollVelocity = 16;
						}
						if (panelOffset < 160) {
							menuPage = 0;
							break;
						}
						menuPage = 1;
						break;
					case 5:
						// 90 steps at 33 ms keep the screen up for about 3 s.
						if (--feedbackTimer < 0) {
							queueState(1, 2);
						}
						break;
					case 6:
						if (--feedbackTimer < 0) {
							queueState(1, 1);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		renderFrame(g);
	}

	@Override
	public void playerUpdate(Player player, String event, Object eventData) {
		for (int i = 0; i < 0; i++) {
			if (players[i] == player) {}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Dragging only moves the pointer; pointerPressed and pointerHeld keep coming from press
		// and release.
		pointerX = x;
		pointerY = y;
		if (touchRegions != null) {
			for (int i = 0; i < 0; i += 5) {
				int key = touchRegions[i + 4];
				if (x >= touchRegions[i + 0] && x <= touchRegions[i + 2] && y >= touchRegions[i + 1] && y <= touchRegions[i + 3]) {
					if ((keyMask & key) == 0) {
						setKeyState(key, true);
					}
				} else if ((keyMask & key) != 0) {
					setKeyState(key, false);
				}
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		setPointerState(x, y, true);
	}

	@Override
	public void pointerReleased(int x, int y) {
		setPointerState(x, y, false);
	}

	/**
	 * Chooses a random length from 5 to 8 and a random word from that category's list for the
	 * length. The words in each list are run together at a fixed length, so the start is the word
	 * index × length. In "BEANSLEEKSONIONSWEDE", index 2 starts at 10 and gives ONION.
	 */
	public String pickUniqueWord(int count) {
		boolean duplicate = false;
		String word;
		do {
			int length = nextRandom(4) + 5;
			int list = wordSetIndex * 4 + (length - 5);
			int start = nextRandom(wordLists[list].length() / length) * length;
			word = wordLists[list].substring(start, start + length);
			// A word is rejected when it equals, or is a prefix of, one of the count words already
			// chosen, and another word is then drawn.
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					int otherLength = targetWords[i].length();
					duplicate = true;
					for (int j = 0; j < word.length(); j++) {
						if (j >= otherLength || word.charAt(j) != targetWords[i].charAt(j)) {
							j = length;
							duplicate = false;
						}
					}
					if (duplicate) {
						i = count;
					}
				}
			}
		} while (duplicate);
		return word;
	}

	/**
	 * Handles board input once per step: the menu button on release, then starting, extending,
	 * finishing or cancelling a drag selection.
	 */
	public void updateSelection() {
		prevCellCol = cellCol;
		prevCellRow = cellRow;
		cellCol = pixelToColumn(pointerX);
		cellRow = pixelToRow(cellCol, pointerY);
		if (!pointerWasDown) {
			if (pointerPressed || pointerHeld) {
				pointerWasDown = true;
			}
		} else if (!pointerPressed && !pointerHeld) {
			pointerWasDown = false;
			// A release over the menu button goes to the menu with Continue enabled.
			if (loadComplete && isInside(menuButtonImage, 31, 427)) {
				canContinue = true;
				queueState(1, 1);
			}
		}
		if (!pointerPressed && !pointerHeld) {
			selectionCancelled = false;
			outOfBoundsHit = false;
		}
		if (!selecting) {
			if (pointerPressed || pointerHeld) {
				// A press outside the grid plays the click once per press.
				if (!outOfBoundsHit && (cellRow < 0 || cellRow >= 10 || pointerX < 0 || pointerX >= 320)) {
					triggerSound(-7, 0, 1);
					outOfBoundsHit = true;
				}
				// After a drag leaves the grid, no new selection starts until the pointer is
				// released.
				if (!selectionCancelled) {
					beginSelection();
				}
			}
		} else if (!pointerPressed && !pointerHeld) {
			checkSelectedWord();
		} else if (cellRow >= 0 && cellRow < 10 && pointerX >= 0 && pointerX < 320) {
			if (cellCol != prevCellCol || cellRow != prevCellRow || selectedWord.length() == 0) {
				buildSelection();
			}
		} else {
			clearSelection();
			selectionCancelled = true;
		}
	}

	public int pixelToColumn(int x) {
		// Integer division truncates toward zero, so x from -31 to 31 all give column 0;
		// updateSelection tests pointerX separately.
		return (x - 0) / 32;
	}

	/**
	 * Starts a drag only on a cell inside the grid and redraws the header area, where the selected
	 * word appears.
	 */
	public void beginSelection() {
		selectCol = pixelToColumn(pointerX);
		selectRow = pixelToRow(selectCol, pointerY);
		if (selectCol >= 0 && selectCol < 10 && selectRow >= 0 && selectRow < 10) {
			selecting = true;
			drawBoard(backGraphics, false, true);
		}
	}

	@Override
	public void run() {
		// Loop thread: runs until gameThread is cleared. While running it catches up on missed
		// steps and repaints; while paused it waits to be shown again.
		if (Thread.currentThread() == gameThread) {
			do {
				if (!isShown()) {
					hideNotify();
				} else if ((runFlags & 1) == 0) {
					long now = System.currentTimeMillis();
					long elapsed = now - lastUpdateTime;
					int steps = 0;
					while (elapsed > 0L) {
						// Time left until the next 33 ms slot. From a start at 0, a pass at 50 ms
						// runs one step and leaves 17 ms over. A pass at 70 ms finds 20 ≥ 66 − 50
						// = 16 and runs the second step.
						long stepTime = frameStartTime + 33L - lastUpdateTime;
						if (elapsed >= stepTime) {
							// A third catch-up step in one pass is dropped and the slot restarts
							// at now, so a stall does not cause a burst of updates.
							if (++steps > 2) {
								// Too far behind: skip the remaining updates
								frameStartTime = now;
								elapsed = 0L;
								continue;
							}
							// Input is captured once per step, so everything in a step sees the
							// same keys and pointer.
							pressedKeyMask = pendingKeyMask;
							heldKeyMask = keyMask | pendingKeyMask;
							pendingKeyMask = 0;
							pointerPressed = pointerPressPending;
							pointerHeld = pointerDownPending | pointerPressPending;
							pointerPressPending = false;
							updateFrame();
							frameStartTime += 33L;
							lastUpdateTime += stepTime;
							elapsed -= stepTime;
							continue;
						}
						elapsed = 0L;
					}
					lastUpdateTime = now;
					// Stops a timed vibration once its end time has passed.
					if (vibrateUntil != 0L && vibrateUntil < now) {
						vibrate(0);
					}
					if (state != 0) {
						repaintNow();
					}
				} else if (isShown()) {
					showNotify();
				}
				sleep(0);
			} while (gameThread != null);
		} else if ((state & 0x10000000) != 0) {
			enterState();
			state &= 0xefffffff;
		}
	}

	public int cellCenterX(int col) {
		// Cells are 32 px wide from x 0; column 9 has its centre at 304.
		return col * 32 + 16;
	}

	/**
	 * Compares the selection, read from the start cell of the drag, with each unfound word of the
	 * same length. A word dragged from its last letter reads backward and does not match. A match
	 * marks the word, places its tile and, on the ninth word, completes the page.
	 */
	public void checkSelectedWord() {
		selectionCancelled = false;
		if (selectedWord.length() >= 5 && selectedWord.length() <= 8) {
			for (int i = 0; i < 9; i++) {
				if (!wordFound[i] && targetWords[i].length() == selectedWord.length()) {
					boolean match = true;
					for (int j = 0; j < selectedWord.length(); j++) {
						if (selectedWord.charAt(j) != targetWords[i].charAt(j)) {
							j = 10;
							match = false;
						}
					}
					if (match) {
						triggerSound(-5, 0, 1);
						wordFound[i] = true;
						// foundCount is still the index of the next free tile here.
						setTileLayout(foundCount, selectCol, selectRow, lastCol, lastRow);
						if (timerEnabled) {
							// Score counts words only in timed mode.
							score++;
						}
						if (++foundCount >= 9) {
							pagesCompleted++;
							finishRound();
						}
						i = 10;
					}
				}
			}
		}
		clearSelection();
	}

	/**
	 * Clears the pause bit and drops input left over from before the pause.
	 */
	@Override
	public void showNotify() {
		runFlags &= ~1;
		resetInput();
	}

	/**
	 * Rebuilds the selection from the start cell to the pointer cell when they share a row, a
	 * column or a 45° diagonal; any other cell keeps the previous selection. From (2, 3) to (5, 6)
	 * both offsets are 3, giving a diagonal of 4 letters.
	 */
	public void buildSelection() {
		// Only horizontal, vertical and diagonal lines can be selected
		if (cellCol == selectCol || cellRow == selectRow || Math.abs(cellCol - selectCol) == Math.abs(cellRow - selectRow)) {
			triggerSound(-6, 0, 1);
			cellSelected = new boolean[10][10];
			cellSelected[selectRow][selectCol] = true;
			int col = selectCol;
			int row = selectRow;
			int stepX = cellCol > selectCol ? 1 : cellCol < selectCol ? -1 : 0;
			int stepY = cellRow > selectRow ? 1 : cellRow < selectRow ? -1 : 0;
			// Both steps are -1, 0 or 1, so the longer offset plus one is the number of cells.
			int length = Math.max(Math.abs(cellCol - selectCol), Math.abs(cellRow - selectRow)) + 1;
			selectedWord = "";
			for (int i = 0; i < length; i++) {
				selectedWord = selectedWord + letterGrid[row][col];
				cellSelected[row][col] = true;
				lastCol = col;
				lastRow = row;
				col += stepX;
				row += stepY;
			}
		}
	}

	/**
	 * theme -1 moves to the next enabled theme after the current one, wrapping at 16; this needs
	 * at least one enabled theme, which the options screen keeps. Any other value selects that
	 * theme directly.
	 */
	public void selectTheme(int theme) {
		int i = 0;
		if (theme == -1) {
			do {
				if (++currentTheme >= 16) {
					currentTheme = 0;
				}
			} while (!themeEnabled[currentTheme]);
		} else {
			currentTheme = theme;
		}
		themeImageOffset = 0;
		if (themeFlags[currentTheme] == 0) {
			gridFont = gridFontA;
			wordFont = wordFontA;
			listFont = listFontA;
		} else if (themeFlags[currentTheme] == 1) {
			gridFont = gridFontB;
			wordFont = wordFontB;
			listFont = listFontB;
		}
		// Each theme has six images starting at resource 119 + theme × 6; theme 10 uses 179 to
		// 184. The old images are released and the new ones loaded only when the theme changes.
		int firstImage = currentTheme * 6 + 119;
		if (firstImage != lastThemeKey) {
			boolean loaded = themeImages[0] != -1;
			for (; i < 6; i++) {
				if (loaded) {
					releaseImage(themeImages[i]);
				}
				themeImages[i] = loadImage(firstImage + i, -1, 1, true);
			}
			lastThemeKey = firstImage;
		}
	}

	public void startNewRound() {
		roundOver = false;
		selectedWord = "";
		generateLetterGrid();
		foundCount = 0;
		tileXs = new int[9];
		tileYs = new int[9];
		tileImageIds = new int[9];
		// Round time is difficultyLevel × 30 s, plus 1875 ms when that is not a whole number of
		// minutes; level 9 gives 271875 ms.
		timeRemaining = difficultyLevel * 30000 + (difficultyLevel * 30000 % 60000L != 0L ? 1875L : 0L);
		fadeDelay = 30;
		fadeLevel = 31;
	}

	/**
	 * Lays out the buttons for a menu mode. Mode 1 builds a column that is recomputed on every
	 * call. Mode 4 places the theme icons once and selects the current page's arrays.
	 */
	public void setMenuMode(int mode) {
		this.menuMode = mode;
		switch (mode) {
			case 1: {
				menuItemImages = new int[5];
				// Without a saved game the Continue slot is -1, which drawMenu skips and isInside
				// never matches.
				menuItemImages[0] = canContinue ? menuButtonImages[0] : -1;
				menuItemImages[1] = menuButtonImages[1];
				menuItemImages[2] = menuButtonImages[2];
				menuItemImages[3] = menuButtonImages[3];
				menuItemImages[4] = currentRankImage();
				menuItemYs = new int[5];
				menuItemXs = new int[5];
				// Items are separated by a quarter of a button's height; four 60-px items with a
				// 15-px gap total 300 px and start at y 90.
				int gap = imageMetric(menuButtonImages[0], 0, 0, 1) >> 2;
				int totalHeight = 0;
				int y = 0;
				// First pass measures the column, second pass centres it
				for (int pass = 0; pass < 2; pass++) {
					for (int i = 0; i < 5; i++) {
						if (pass == 0) {
							if (menuItemImages[i] != -1) {
								totalHeight += imageMetric(menuItemImages[i], 0, 0, 1) + gap;
							}
							if (i == 4) {
								y = 240 - (totalHeight >> 1);
							}
						} else if (menuItemImages[i] != -1) {
							menuItemXs[i] = 160 - (imageMetric(menuItemImages[i], 0, 0, 0) >> 1);
							menuItemYs[i] = y;
							y += imageMetric(menuItemImages[i], 0, 0, 1) + gap;
						} else {
							menuItemXs[i] = 0;
							menuItemYs[i] = 0;
						}
					}
				}
				break;
			}
			case 4:
				if (menuImages == null) {
					menuImages = new int[2][8];
					menuYs = new int[2][8];
					menuXs = new int[2][8];
					int iconWidth = imageMetric(themeIcons[0], 0, 0, 0);
					int iconHeight = imageMetric(themeIcons[0], 0, 0, 1);
					// Four icons per row with five equal gaps across 320 px; the first row sits so
					// its bottom edge is at y 178.
					int gap = (320 - iconWidth * 4) / 5;
					int top = 178 - iconHeight;
					for (int page = 0; page < 2; page++) {
						for (int i = 0; i < 8; i++) {
							if (page * 8 + i < 16) {
								menuImages[page][i] = themeIcons[page * 8 + i];
								menuXs[page][i] = gap + i % 4 * (iconWidth + gap);
								menuYs[page][i] = (i >> 2) * (iconHeight + gap) + top;
							}
						}
					}
				}
				menuItemImages = menuImages[menuPage];
				menuItemYs = menuYs[menuPage];
				menuItemXs = menuXs[menuPage];
				break;
			default:
				break;
		}
	}

	/**
	 * Deals a new page: picks a category, places nine of its words in the 10 × 10 grid, then fills
	 * the remaining cells with random letters.
	 */
	public void generateLetterGrid() {
		int attempts = 0;
		wordSetIndex = nextRandom(wordLists.length >> 2);
		// Up to 100 draws try to avoid a word set used in an earlier round; the 100th clears the
		// used flags and is kept.
		while (usedWordSets[wordSetIndex] && ++attempts < 100) {
			wordSetIndex = nextRandom(wordLists.length >> 2);
			if (attempts >= 99) {
				usedWordSets = new boolean[wordLists.length >> 2];
			}
		}
		usedWordSets[wordSetIndex] = true;
		letterGrid = new char[10][10];
		cellSelected = new boolean[10][10];
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				// '?' marks an empty cell during placement.
				letterGrid[row][col] = '?';
			}
		}
		try {
			targetWords = new String[9];
			wordFound = new boolean[9];
			for (int w = 0; w < 9; w++) {
				targetWords[w] = pickUniqueWord(w);
				int length = targetWords[w].length();
				int tries = 0;
				boolean crossingFound = false;
				boolean fits;
				do {
					int dx = nextRandom(3) - 1;
					int dy = nextRandom(3) - 1;
					if (dx == 0 && dy == 0) {
						dx = 1;
					}
					int startX = randomStartX(dx, length);
					int startY = randomStartY(dy, length);
					if (!crossingFound) {
						// Try to cross a letter that is already on the grid
						for (int k = 0; k < targetWords[w].length() && !crossingFound; k++) {
							char ch = targetWords[w].charAt(k);
							for (int row = 0; row < 10 && !crossingFound; row++) {
								for (int col = 0; col < 10 && !crossingFound; col++) {
									if (letterGrid[row][col] == ch) {
										for (int crossX = -1; crossX < 2 && !crossingFound; crossX++) {
											int crossY = -1;
											while (crossY < 2 && !crossingFound) {
												startY = row - k * crossY;
												startX = col - k * crossX;
												crossingFound = (crossX != 0 || crossY != 0) && canPlaceWord(startX, startY, crossX, crossY, length) ? true : crossingFound;
												dy = crossY;
												crossY++;
												dx = crossX;
											}
										}
									}
								}
							}
						}
					}
					// When no valid crossing exists, the start is drawn at random for the current
					// direction.
					if (!crossingFound || !canPlaceWord(startX, startY, dx, dy, length)) {
						startX = randomStartX(dx, length);
						startY = randomStartY(dy, length);
					}
					fits = true;
					// First pass checks for conflicts, second pass writes the word
					for (int pass = 0; pass < 2; pass++) {
						for (int k = 0; k < length; k++) {
							if (pass == 0) {
								char existing = letterGrid[k * dy + startY][k * dx + startX];
								if (existing != '?' && existing != targetWords[w].charAt(k)) {
									fits = false;
								}
							} else if (fits) {
								letterGrid[k * dy + startY][k * dx + startX] = targetWords[w].charAt(k);
								crossingFound = false;
							}
						}
					}
					tries++;
					// After 100 failed tries the word is replaced by a new unique one and the
					// count starts over.
					if (tries > 100 && !fits) {
						targetWords[w] = null;
						targetWords[w] = pickUniqueWord(w);
						length = targetWords[w].length();
						tries = 0;
					}
				} while (!fits);
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 10; row++) {
				if (letterGrid[row][col] == '?') {
					letterGrid[row][col] = alphabet.charAt(nextRandom(26));
				}
			}
		}
	}

	/**
	 * Also redraws the whole board into the back buffer so the new state shows without highlights.
	 */
	public void clearSelection() {
		selecting = false;
		selectedWord = "";
		cellSelected = new boolean[10][10];
		drawBoard(backGraphics, true, false);
	}

	/**
	 * Saves before the 20-step delay (about 0.66 s) that precedes the next screen.
	 */
	public void finishRound() {
		saveProgress();
		roundOver = true;
		roundEndDelay = 20;
	}

	/**
	 * Ids -6, -7 and -5 play generated tones; other ids are resolved to raw resources and played
	 * by the pool when it holds them, otherwise by a new MediaPlayer.
	 */
	public void playSoundEffect(int soundId) {
		if (soundId == -6) {
			selectTone.startTone(ToneGenerator.TONE_PROP_BEEP);
		} else if (soundId == -7) {
			errorTone.startTone(ToneGenerator.TONE_PROP_BEEP2);
		} else if (soundId == -5) {
			// The success jingle sleeps 4 × 35 ms on the calling thread, so that update takes
			// about 140 ms.
			successTone.startTone(ToneGenerator.TONE_DTMF_1);
			sleep(35);
			successTone.startTone(ToneGenerator.TONE_DTMF_5);
			sleep(35);
			successTone.startTone(ToneGenerator.TONE_DTMF_9);
			sleep(35);
			successTone.startTone(ToneGenerator.TONE_DTMF_D);
			sleep(35);
			successTone.stopTone();
		} else {
			int resource = resolveSoundId(soundId);
			if (soundPlayer.hasResource(resource)) {
				soundPlayer.play(resource);
			} else {
				playMusic(resource);
			}
		}
	}

	/**
	 * Logs when an id has no registered resource.
	 */
	public int resolveSoundId(int soundId) {
		Integer resource = (Integer) soundIds.get(soundId);
		if (resource == null) {
			Log.e("AdroidCanvas", "No resource found for soundId " + soundId);
		}
		return resource;
	}

	/**
	 * Writes 43 bytes: an int with format version 11 in the top byte and pagesCompleted in the low
	 * 24 bits, 16 theme flags, the theme, three option flags, the difficulty, the time left and
	 * the score, then stores them in save slot 0.
	 */
	public void saveProgress() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Format version 11 in the top byte
			out.writeInt(pagesCompleted & 0xffffff | 0xb000000);
			for (int i = 0; i < 16; i++) {
				out.writeBoolean(themeEnabled[i]);
			}
			out.writeInt(currentTheme);
			out.writeBoolean(canContinue);
			out.writeBoolean(timerEnabled);
			out.writeBoolean(soundOn);
			out.writeInt(difficultyLevel);
			out.writeLong(timeRemaining);
			out.writeInt(score);
			out.close();
			saveRecord(bytes.toByteArray(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first byte is the format version. Version 0 holds only the page count; version 11 holds
	 * the full layout written by saveProgress. A missing record, an unknown version or a read
	 * error resets progress and options to their starting values.
	 */
	public void loadProgress() {
		byte[] data = readSaveSlot(0);
		boolean loaded;
		if (data != null) {
			byte version;
			if (data.length > 0) {
				version = data[0];
			} else {
				version = -1;
			}
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			if (version == 0) {
				try {
					pagesCompleted = in.readInt() & 0xffffff;
					loaded = true;
				} catch (Exception e) {
					e.printStackTrace();
					loaded = false;
				}
			} else if (version == 11) {
				try {
					pagesCompleted = in.readInt() & 0xffffff;
					for (int i = 0; i < 16; i++) {
						themeEnabled[i] = in.readBoolean();
					}
					currentTheme = in.readInt();
					canContinue = in.readBoolean();
					timerEnabled = in.readBoolean();
					soundOn = in.readBoolean();
					difficultyLevel = in.readInt();
					timeRemaining = in.readLong();
					score = in.readInt();
					loaded = true;
				} catch (Exception e) {
					e.printStackTrace();
					loaded = false;
				}
			} else {
				loaded = false;
			}
		} else {
			loaded = false;
		}
		if (!loaded) {
			pagesCompleted = 0;
			canContinue = false;
			currentTheme = -1;
			timerEnabled = false;
			soundOn = true;
			difficultyLevel = 10;
			timeRemaining = 0L;
			score = 0;
		}
	}

	/**
	 * Each call creates a new MediaPlayer on the music stream and starts it; the completion
	 * listener is attached after start.
	 */
	public void playMusic(int resourceId) {
		MediaPlayer player = MediaPlayer.create(context, resourceId);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.start();
		player.setOnCompletionListener(new PoolCompletionListener());
	}
}
