/*
 * Holds the shared string keys and option tables the app reads by name or index. The short strings
 * serve as intent extra names for passing a note's fields between screens and widgets, and as
 * SharedPreferences file names and keys for the chosen theme and sort order. The arrays are lookup
 * tables that other screens index into.
 */
package ss.passion.emonote.utils;

public class Variables {
	
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String AUDIO = "audio";
	public static final String DRAWING = "drawing";
	public static final String PICTURE = "picture";
	public static final String MEMO = "memo";
	public static final String ID = "id";
	public static final String COLOR = "color";
	public static final String LAT = "latitude";
	public static final String LNG = "longitude";
	public static final String TEXTFONT = "text_font";
	public static final String TEXTCOLOR = "text_color";
	public static final String TEXTSIZE = "text_size";
	
	public static final String CHOOSEN_THEME = "choosen_theme";
	public static final String THEME_PRE = "theme";
	public static final String SORT_PRE = "sorted";
	public static final String SORT_CHOOSEN = "sortby";
	
	/**
	 * Twenty colour strings in the "#RRGGBB" form that Color.parseColor accepts.
	 */
	public static final String[] COLORS ={"#FFFFFF", "#F44336", "#E91E63","#9C27B0","#673AB7","#3F51B5", "#2196F3",
		"#03A9F4", "#00BCD4", "#009688","#4CAF50","#8BC34A","#CDDC39","#FFEB3B","#FFC107","#FF9800", "#FF5722","#795548","#9E9E9E",
		"#000000"
	};
	/**
	 * FONTS and FONT_NAMES both hold 29 entries in matching order, so one index gives a font file
	 * path and its label; adding to one array without the other breaks that pairing.
	 */
	public static final String[] FONTS ={
		"fonts/Roboto-Thin.ttf"	, "fonts/Roboto-Light.ttf", "fonts/Roboto-Regular.ttf", "fonts/Roboto-Bold.ttf",
		"fonts/Roboto-Italic.ttf", "fonts/OpenSans-Regular.ttf", "fonts/aflfont.TTF", "fonts/Sears_Tower.ttf",
		"fonts/MyUnderwood.ttf", "fonts/AlexBrush-Regular.ttf", "fonts/Allura-Regular.otf", "fonts/AmaticSC-Regular.ttf",
		"fonts/Arizonia-Regular.ttf", "fonts/black_jack.ttf", "fonts/cac_champagne.ttf", "fonts/Chantelli_Antiqua.ttf",
		"fonts/ColabLig.otf", "fonts/ColabReg.otf", "fonts/Exo-Black.otf", "fonts/GoodDog.otf", "fonts/GrandHotel-Regular.otf", 
		"fonts/GreatVibes-Regular.otf", "fonts/KaushanScript-Regular.otf", "fonts/Lato-Bla.ttf", "fonts/LearningCurve_OT.otf",
		"fonts/Lobster_1.3.otf", "fonts/Pacifico.ttf",	"fonts/Quicksand-Regular.otf",	"fonts/Sofia-Regular.otf"
	};
	public static final String[] FONT_NAMES ={
		"Roboto Thin"	, "Roboto Light", "Roboto Regular", "Roboto Bold",
		"Roboto Italic", "OpenSans Regular", "AFL Font", "Sears Tower",
		"My Underwood", "AlexBrush Regular", "Allura Regular", "AmaticSC Regular",
		"Arizonia Regular", "Black Jack", "CAC Champagne", "Chantelli Antiqua",
		"ColabLig", "ColabReg", "Exo Black", "GoodDog", "GrandHotel Regular", 
		"GreatVibes Regular", "KaushanScript Regular", "Lato Bla", "Learning Curve",
		"Lobster", "Pacifico",	"Quicksand Regular",	"Sofia Regular"
	};
	
	public static final String[] TEXT_SIZES = {"12", "14", "16", "18", "20", "22", "24", "26", "28", "30"};
	
	/**
	 * The index of a label here is the int stored under SORT_CHOOSEN in the SORT_PRE preferences;
	 * sortList in NoteListActivity handles the values 0 to 3.
	 */
	public static final String[] SORTBY = {"Time, last created", "Time, first created", "Name, A to Z", "Name, Z to A"};
	
	/**
	 * Index 0 is the fallback theme colour used when no CHOOSEN_THEME has been saved.
	 */
	public static final String[] THEMES = {
		"#EF5350", "#EC407A", "#AB47BC", "#42A5F5", "#26A69A", "#66BB6A", "#FFEE58", "#FFA726"
	};
	
}
