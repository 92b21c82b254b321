/*
 * Holds a fixed table that pairs characters with their HTML decimal numeric reference and, where
 * present, their named entity, for code that writes output. Each row is an EntityDef, and all rows
 * live in one public static list that is filled once, during class initialization, in ascending
 * code-point order. Readers get the list by touching the entities field, which forces the static
 * block to run first. Nothing here looks anything up; a consumer has to scan the list or build its
 * own map, from character to reference or the other way.
 */
package xmleditor.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members, so the class is never instantiated in practice; its single piece of shared
 * state is the entities list.
 */
public class HtmlEntitiesListing
{
	/**
	 * One row of the table, a plain holder with public mutable fields. Any code holding a row can
	 * change it, and the change is seen by every other reader of the shared list.
	 */
	public static class EntityDef
	{
	  public String unicode;
	  public String number;
	  // named entity, or null where none is listed
	  public String text;
	  
	  /**
	   * Stores the three arguments as given, with no checks. A null text is legal and marks a row
	   * with only a numeric form, so any reader of text must test for null and use number instead.
	   */
	  public EntityDef(String unicode, String number, String text)
	  {
	    this.unicode = unicode;
	    this.number = number;
	    this.text = text;
	  }
	}
	
	/**
	 * Shared, public and non-final, so any caller can add, remove or replace rows, and every other
	 * user sees the change. It is an ArrayList, so there is no internal locking; after the static
	 * block finishes, any later mutation is up to the callers to coordinate. List position does
	 * not equal code point, because the table skips ranges, so index arithmetic cannot find a
	 * character.
	 */
	public static List<EntityDef> entities = new ArrayList<EntityDef>();
	
	/**
	 * Runs exactly once, when the JVM initializes the class, and it finishes before any other
	 * class can read entities. Rows go in strictly ascending order of unicode, with each code
	 * point listed once. New rows should keep that order and must not duplicate a character, or a
	 * scanner taking the first match would see only one of them.
	 */
	static
	{
	  // First row of the Latin-1 run, 0xA0 = 10*16 = 160. From here through 0xFF the rows are
	  // contiguous, one per code point, so this run alone does line up with the code points.
	  entities.add(new EntityDef("\u00A0","&#160;","&nbsp;"));
    entities.add(new EntityDef("\u00A1","&#161;","&iexcl;"));
    entities.add(new EntityDef("\u00A2","&#162;","&cent;"));
    entities.add(new EntityDef("\u00A3","&#163;","&pound;"));
    entities.add(new EntityDef("\u00A4","&#164;","&curren;"));
    entities.add(new EntityDef("\u00A5","&#165;","&yen;"));
    entities.add(new EntityDef("\u00A6","&#166;","&brvbar;"));
    entities.add(new EntityDef("\u00A7","&#167;","&sect;"));
    entities.add(new EntityDef("\u00A8","&#168;","&uml;"));
    entities.add(new EntityDef("\u00A9","&#169;","&copy;"));
    entities.add(new EntityDef("\u00AA","&#170;","&ordf;"));
    entities.add(new EntityDef("\u00AB","&#171;","&laquo;"));
    entities.add(new EntityDef("\u00AC","&#172;","&not;"));
    // The soft hyphen normally does not render, so its unicode string can look empty in an editor;
    // the numeric or named form keeps it visible in output.
    entities.add(new EntityDef("\u00AD","&#173;","&shy;"));
    entities.add(new EntityDef("\u00AE","&#174;","&reg;"));
    entities.add(new EntityDef("\u00AF","&#175;","&macr;"));
    entities.add(new EntityDef("\u00B0","&#176;","&deg;"));
    entities.add(new EntityDef("\u00B1","&#177;","&plusmn;"));
    entities.add(new EntityDef("\u00B2","&#178;","&sup2;"));
    entities.add(new EntityDef("\u00B3","&#179;","&sup3;"));
    entities.add(new EntityDef("\u00B4","&#180;","&acute;"));
    entities.add(new EntityDef("\u00B5","&#181;","&micro;"));
    entities.add(new EntityDef("\u00B6","&#182;","&para;"));
    // A row with no name: text is null, so only "&#183;" is available for this character.
    entities.add(new EntityDef("\u00B7","&#183;",null));
    entities.add(new EntityDef("\u00B8","&#184;","&cedil;"));
    entities.add(new EntityDef("\u00B9","&#185;","&sup1;"));
    entities.add(new EntityDef("\u00BA","&#186;","&ordm;"));
    entities.add(new EntityDef("\u00BB","&#187;","&raquo;"));
    entities.add(new EntityDef("\u00BC","&#188;","&frac14;"));
    entities.add(new EntityDef("\u00BD","&#189;","&frac12;"));
    entities.add(new EntityDef("\u00BE","&#190;","&frac34;"));
    entities.add(new EntityDef("\u00BF","&#191;","&iquest;"));
    entities.add(new EntityDef("\u00C0","&#192;","&Agrave;"));
    entities.add(new EntityDef("\u00C1","&#193;","&Aacute;"));
    entities.add(new EntityDef("\u00C2","&#194;","&Acirc;"));
    entities.add(new EntityDef("\u00C3","&#195;","&Atilde;"));
    entities.add(new EntityDef("\u00C4","&#196;","&Auml;"));
    entities.add(new EntityDef("\u00C5","&#197;","&Aring;"));
    entities.add(new EntityDef("\u00C6","&#198;","&AElig;"));
    entities.add(new EntityDef("\u00C7","&#199;","&Ccedil;"));
    entities.add(new EntityDef("\u00C8","&#200;","&Egrave;"));
    entities.add(new EntityDef("\u00C9","&#201;","&Eacute;"));
    entities.add(new EntityDef("\u00CA","&#202;","&Ecirc;"));
    entities.add(new EntityDef("\u00CB","&#203;","&Euml;"));
    entities.add(new EntityDef("\u00CC","&#204;","&Igrave;"));
    entities.add(new EntityDef("\u00CD","&#205;","&Iacute;"));
    entities.add(new EntityDef("\u00CE","&#206;","&Icirc;"));
    entities.add(new EntityDef("\u00CF","&#207;","&Iuml;"));
    entities.add(new EntityDef("\u00D0","&#208;","&ETH;"));
    entities.add(new EntityDef("\u00D1","&#209;","&Ntilde;"));
    entities.add(new EntityDef("\u00D2","&#210;","&Ograve;"));
    entities.add(new EntityDef("\u00D3","&#211;","&Oacute;"));
    entities.add(new EntityDef("\u00D4","&#212;","&Ocirc;"));
    entities.add(new EntityDef("\u00D5","&#213;","&Otilde;"));
    entities.add(new EntityDef("\u00D6","&#214;","&Ouml;"));
    entities.add(new EntityDef("\u00D7","&#215;","&times;"));
    entities.add(new EntityDef("\u00D8","&#216;","&Oslash;"));
    entities.add(new EntityDef("\u00D9","&#217;","&Ugrave;"));
    entities.add(new EntityDef("\u00DA","&#218;","&Uacute;"));
    entities.add(new EntityDef("\u00DB","&#219;","&Ucirc;"));
    entities.add(new EntityDef("\u00DC","&#220;","&Uuml;"));
    entities.add(new EntityDef("\u00DD","&#221;","&Yacute;"));
    entities.add(new EntityDef("\u00DE","&#222;","&THORN;"));
    entities.add(new EntityDef("\u00DF","&#223;","&szlig;"));
    entities.add(new EntityDef("\u00E0","&#224;","&agrave;"));
    entities.add(new EntityDef("\u00E1","&#225;","&aacute;"));
    entities.add(new EntityDef("\u00E2","&#226;","&acirc;"));
    entities.add(new EntityDef("\u00E3","&#227;","&atilde;"));
    entities.add(new EntityDef("\u00E4","&#228;","&auml;"));
    entities.add(new EntityDef("\u00E5","&#229;","&aring;"));
    entities.add(new EntityDef("\u00E6","&#230;","&aelig;"));
    entities.add(new EntityDef("\u00E7","&#231;","&ccedil;"));
    entities.add(new EntityDef("\u00E8","&#232;","&egrave;"));
    entities.add(new EntityDef("\u00E9","&#233;","&eacute;"));
    entities.add(new EntityDef("\u00EA","&#234;","&ecirc;"));
    entities.add(new EntityDef("\u00EB","&#235;","&euml;"));
    entities.add(new EntityDef("\u00EC","&#236;","&igrave;"));
    entities.add(new EntityDef("\u00ED","&#237;","&iacute;"));
    entities.add(new EntityDef("\u00EE","&#238;","&icirc;"));
    entities.add(new EntityDef("\u00EF","&#239;","&iuml;"));
    entities.add(new EntityDef("\u00F0","&#240;","&eth;"));
    entities.add(new EntityDef("\u00F1","&#241;","&ntilde;"));
    entities.add(new EntityDef("\u00F2","&#242;","&ograve;"));
    entities.add(new EntityDef("\u00F3","&#243;","&oacute;"));
    entities.add(new EntityDef("\u00F4","&#244;","&ocirc;"));
    entities.add(new EntityDef("\u00F5","&#245;","&otilde;"));
    entities.add(new EntityDef("\u00F6","&#246;","&ouml;"));
    entities.add(new EntityDef("\u00F7","&#247;","&divide;"));
    entities.add(new EntityDef("\u00F8","&#248;","&oslash;"));
    entities.add(new EntityDef("\u00F9","&#249;","&ugrave;"));
    entities.add(new EntityDef("\u00FA","&#250;","&uacute;"));
    entities.add(new EntityDef("\u00FB","&#251;","&ucirc;"));
    entities.add(new EntityDef("\u00FC","&#252;","&uuml;"));
    entities.add(new EntityDef("\u00FD","&#253;","&yacute;"));
    entities.add(new EntityDef("\u00FE","&#254;","&thorn;"));
    entities.add(new EntityDef("\u00FF","&#255;","&yuml;"));
    
    // The table jumps past 0xFF here. 0x152 = 256+80+2 = 338, so the contiguous Latin-1 run ends
    // at the previous row, and from here on rows are sparse.
    entities.add(new EntityDef("\u0152","&#338;","&OElig;"));
    entities.add(new EntityDef("\u0153","&#339;","&oelig;"));
    entities.add(new EntityDef("\u0160","&#352;","&Scaron;"));
    entities.add(new EntityDef("\u0161","&#353;","&scaron;"));
    entities.add(new EntityDef("\u0178","&#376;","&Yuml;"));
    
    // Three isolated rows follow between the Latin Extended rows and the Greek block. 0x2C6 =
    // 512+192+6 = 710 shows the decimal still tracks the code point.
    entities.add(new EntityDef("\u0192","&#402;","&fnof;"));
    entities.add(new EntityDef("\u02C6","&#710;","&circ;"));
    entities.add(new EntityDef("\u02DC","&#732;","&tilde;"));
    
    // Uppercase Greek starts at 0x391 = 768+144+1 = 913.
    entities.add(new EntityDef("\u0391","&#913;","&Alpha;"));
    entities.add(new EntityDef("\u0392","&#914;","&Beta;"));
    entities.add(new EntityDef("\u0393","&#915;","&Gamma;"));
    entities.add(new EntityDef("\u0394","&#916;","&Delta;"));
    entities.add(new EntityDef("\u0395","&#917;","&Epsilon;"));
    entities.add(new EntityDef("\u0396","&#918;","&Zeta;"));
    entities.add(new EntityDef("\u0397","&#919;","&Eta;"));
    entities.add(new EntityDef("\u0398","&#920;","&Theta;"));
    entities.add(new EntityDef("\u0399","&#921;","&Iota;"));
    entities.add(new EntityDef("\u039A","&#922;","&Kappa;"));
    entities.add(new EntityDef("\u039B","&#923;","&Lambda;"));
    entities.add(new EntityDef("\u039C","&#924;","&Mu;"));
    entities.add(new EntityDef("\u039D","&#925;","&Nu;"));
    entities.add(new EntityDef("\u039E","&#926;","&Xi;"));
    entities.add(new EntityDef("\u039F","&#927;","&Omicron;"));
    entities.add(new EntityDef("\u03A0","&#928;","&Pi;"));
    entities.add(new EntityDef("\u03A1","&#929;","&Rho;"));
    
    // Sigma follows Rho directly, from 0x3A1 (929) to 0x3A3 (931). No row has code point 930,
    // which is one reason list index cannot be turned into a code point by offset.
    entities.add(new EntityDef("\u03A3","&#931;","&Sigma;"));
    entities.add(new EntityDef("\u03A4","&#932;","&Tau;"));
    entities.add(new EntityDef("\u03A5","&#933;","&Upsilon;"));
    entities.add(new EntityDef("\u03A6","&#934;","&Phi;"));
    entities.add(new EntityDef("\u03A7","&#935;","&Chi;"));
    entities.add(new EntityDef("\u03A8","&#936;","&Psi;"));
    entities.add(new EntityDef("\u03A9","&#937;","&Omega;"));
    
    // Lowercase Greek starts at 0x3B1 = 945, 32 above its uppercase counterpart at 913.
    entities.add(new EntityDef("\u03B1","&#945;","&alpha;"));
    entities.add(new EntityDef("\u03B2","&#946;","&beta;"));
    entities.add(new EntityDef("\u03B3","&#947;","&gamma;"));
    entities.add(new EntityDef("\u03B4","&#948;","&delta;"));
    entities.add(new EntityDef("\u03B5","&#949;","&epsilon;"));
    entities.add(new EntityDef("\u03B6","&#950;","&zeta;"));
    entities.add(new EntityDef("\u03B7","&#951;","&eta;"));
    entities.add(new EntityDef("\u03B8","&#952;","&theta;"));
    entities.add(new EntityDef("\u03B9","&#953;","&iota;"));
    entities.add(new EntityDef("\u03BA","&#954;","&kappa;"));
    entities.add(new EntityDef("\u03BB","&#955;","&lambda;"));
    entities.add(new EntityDef("\u03BC","&#956;","&mu;"));
    entities.add(new EntityDef("\u03BD","&#957;","&nu;"));
    entities.add(new EntityDef("\u03BE","&#958;","&xi;"));
    entities.add(new EntityDef("\u03BF","&#959;","&omicron;"));
    entities.add(new EntityDef("\u03C0","&#960;","&pi;"));
    entities.add(new EntityDef("\u03C1","&#961;","&rho;"));
    // The final-sigma row (0x3C2 = 962) sits just before sigma (963); they are separate characters
    // with separate names, so a scan must not merge them.
    entities.add(new EntityDef("\u03C2","&#962;","&sigmaf;"));
    entities.add(new EntityDef("\u03C3","&#963;","&sigma;"));
    entities.add(new EntityDef("\u03C4","&#964;","&tau;"));
    entities.add(new EntityDef("\u03C5","&#965;","&upsilon;"));
    entities.add(new EntityDef("\u03C6","&#966;","&phi;"));
    entities.add(new EntityDef("\u03C7","&#967;","&chi;"));
    entities.add(new EntityDef("\u03C8","&#968;","&psi;"));
    entities.add(new EntityDef("\u03C9","&#969;","&omega;"));
    // Three trailing Greek rows with gaps: 0x3D1 = 977, 0x3D2 = 978, then 0x3D6 = 982.
    entities.add(new EntityDef("\u03D1","&#977;","&thetasym;"));
    entities.add(new EntityDef("\u03D2","&#978;","&upsih;"));
    entities.add(new EntityDef("\u03D6","&#982;","&piv;"));
	  
    // General punctuation starts at 0x2002 = 8192+2 = 8194. The next few rows are spacing and
    // zero-width or direction-mark characters that do not render visibly, which is why keeping a
    // numeric or named form for them matters in output.
    entities.add(new EntityDef("\u2002","&#8194;","&ensp;"));
    entities.add(new EntityDef("\u2003","&#8195;","&emsp;"));
    entities.add(new EntityDef("\u2009","&#8201;","&thinsp;"));
    entities.add(new EntityDef("\u200C","&#8204;","&zwnj;"));
    entities.add(new EntityDef("\u200D","&#8205;","&zwj;"));
    entities.add(new EntityDef("\u200E","&#8206;","&lrm;"));
    entities.add(new EntityDef("\u200F","&#8207;","&rlm;"));
    // Dashes, quotes and daggers follow with gaps, for example 0x2013 = 8211 and then 0x2018 =
    // 8216.
    entities.add(new EntityDef("\u2013","&#8211;","&ndash;"));
    entities.add(new EntityDef("\u2014","&#8212;","&mdash;"));
    entities.add(new EntityDef("\u2018","&#8216;","&lsquo;"));
    entities.add(new EntityDef("\u2019","&#8217;","&rsquo;"));
    entities.add(new EntityDef("\u201A","&#8218;","&sbquo;"));
    entities.add(new EntityDef("\u201C","&#8220;","&ldquo;"));
    entities.add(new EntityDef("\u201D","&#8221;","&rdquo;"));
    entities.add(new EntityDef("\u201E","&#8222;","&bdquo;"));
    entities.add(new EntityDef("\u2020","&#8224;","&dagger;"));
    // Named entities are case-sensitive. &Dagger; and &dagger;, &Prime; and &prime;, and &Yuml;
    // and &yuml; are different characters, so matching on text must not ignore case.
    entities.add(new EntityDef("\u2021","&#8225;","&Dagger;"));
    entities.add(new EntityDef("\u2022","&#8226;","&bull;"));
    entities.add(new EntityDef("\u2026","&#8230;","&hellip;"));
    entities.add(new EntityDef("\u2030","&#8240;","&permil;"));
    entities.add(new EntityDef("\u2032","&#8242;","&prime;"));
    entities.add(new EntityDef("\u2033","&#8243;","&Prime;"));
    entities.add(new EntityDef("\u2039","&#8249;","&lsaquo;"));
    entities.add(new EntityDef("\u203A","&#8250;","&rsaquo;"));
    entities.add(new EntityDef("\u203E","&#8254;","&oline;"));
    // Null text again: 0x2044 = 8192+68 = 8260 has only its numeric reference here, as do several
    // rows below.
    entities.add(new EntityDef("\u2044","&#8260;",null));
    // 0x20AC = 8192+172 = 8364, the widest jump inside this punctuation group.
    entities.add(new EntityDef("\u20AC","&#8364;","&euro;"));
    // Letterlike symbols follow; most rows in this group have null text, but 0x2122 (8482) carries
    // a name.
    entities.add(new EntityDef("\u2111","&#8465;",null));
    entities.add(new EntityDef("\u2118","&#8472;",null));
    entities.add(new EntityDef("\u211C","&#8476;",null));
    entities.add(new EntityDef("\u2122","&#8482;","&trade;"));
    entities.add(new EntityDef("\u2135","&#8501;",null));
    
    // Arrows start at 0x2190 = 8192+256+144 = 8592. The first six rows are named, and the
    // double-arrow rows from 0x21D0 (8656) on have null text.
    entities.add(new EntityDef("\u2190","&#8592;","&larr;"));
    entities.add(new EntityDef("\u2191","&#8593;","&uarr;"));
    entities.add(new EntityDef("\u2192","&#8594;","&rarr;"));
    entities.add(new EntityDef("\u2193","&#8595;","&darr;"));
    entities.add(new EntityDef("\u2194","&#8596;","&harr;"));
    entities.add(new EntityDef("\u21B5","&#8629;","&crarr;"));
    entities.add(new EntityDef("\u21D0","&#8656;",null));
    entities.add(new EntityDef("\u21D1","&#8657;",null));
    entities.add(new EntityDef("\u21D2","&#8658;",null));
    entities.add(new EntityDef("\u21D3","&#8659;",null));
    entities.add(new EntityDef("\u21D4","&#8660;",null));
    
    // Mathematical operators start at 0x2200 = 8704. Every row in this block, through 0x22C5
    // (8901), has null text, so output for any of them can only use the numeric form.
    entities.add(new EntityDef("\u2200","&#8704;",null));
    entities.add(new EntityDef("\u2202","&#8706;",null));
    entities.add(new EntityDef("\u2203","&#8707;",null));
    entities.add(new EntityDef("\u2205","&#8709;",null));
    entities.add(new EntityDef("\u2207","&#8711;",null));
    entities.add(new EntityDef("\u2208","&#8712;",null));
    entities.add(new EntityDef("\u2209","&#8713;",null));
    entities.add(new EntityDef("\u220B","&#8715;",null));
    entities.add(new EntityDef("\u220F","&#8719;",null));
    entities.add(new EntityDef("\u2211","&#8721;",null));
    entities.add(new EntityDef("\u2212","&#8722;",null));
    entities.add(new EntityDef("\u2217","&#8727;",null));
    entities.add(new EntityDef("\u221A","&#8730;",null));
    entities.add(new EntityDef("\u221D","&#8733;",null));
    entities.add(new EntityDef("\u221E","&#8734;",null));
    entities.add(new EntityDef("\u2220","&#8736;",null));
    entities.add(new EntityDef("\u2227","&#8743;",null));
    entities.add(new EntityDef("\u2228","&#8744;",null));
    entities.add(new EntityDef("\u2229","&#8745;",null));
    entities.add(new EntityDef("\u222A","&#8746;",null));
    entities.add(new EntityDef("\u222B","&#8747;",null));
    entities.add(new EntityDef("\u2234","&#8756;",null));
    entities.add(new EntityDef("\u223C","&#8764;",null));
    entities.add(new EntityDef("\u2245","&#8773;",null));
    entities.add(new EntityDef("\u2248","&#8776;",null));
    entities.add(new EntityDef("\u2260","&#8800;",null));
    entities.add(new EntityDef("\u2261","&#8801;",null));
    entities.add(new EntityDef("\u2264","&#8804;",null));
    entities.add(new EntityDef("\u2265","&#8805;",null));
    entities.add(new EntityDef("\u2282","&#8834;",null));
    entities.add(new EntityDef("\u2283","&#8835;",null));
    entities.add(new EntityDef("\u2284","&#8836;",null));
    entities.add(new EntityDef("\u2286","&#8838;",null));
    entities.add(new EntityDef("\u2287","&#8839;",null));
    entities.add(new EntityDef("\u2295","&#8853;",null));
    entities.add(new EntityDef("\u2297","&#8855;",null));
    entities.add(new EntityDef("\u22A5","&#8869;",null));
    entities.add(new EntityDef("\u22C5","&#8901;",null));
    
    // Ceiling and floor brackets, 0x2308 = 8192+768+8 = 8968 through 8971, all with names.
    entities.add(new EntityDef("\u2308","&#8968;","&lceil;"));
    entities.add(new EntityDef("\u2309","&#8969;","&rceil;"));
    entities.add(new EntityDef("\u230A","&#8970;","&lfloor;"));
    entities.add(new EntityDef("\u230B","&#8971;","&rfloor;"));
    // Two angle-bracket rows with null text: 0x2329 = 8192+768+41 = 9001 and 0x232A = 9002.
    entities.add(new EntityDef("\u2329","&#9001;",null));
    entities.add(new EntityDef("\u232A","&#9002;",null));
    
    // A single row from the geometric-shapes range, 0x25CA = 8192+1280+202 = 9674.
    entities.add(new EntityDef("\u25CA","&#9674;","&loz;"));
	  
    // Card suits are the last and highest rows: 0x2660 = 8192+1536+96 = 9824, up to 0x2666 = 9830,
    // with 0x2661, 0x2662, 0x2664 and 0x2665's neighbours skipped as shown. Any row added after
    // these must have a code point above 0x2666 to keep the ascending order.
    entities.add(new EntityDef("\u2660","&#9824;","&spades;"));
    entities.add(new EntityDef("\u2663","&#9827;","&clubs;"));
    entities.add(new EntityDef("\u2665","&#9829;","&hearts;"));
    entities.add(new EntityDef("\u2666","&#9830;","&diams;"));
	}
}
