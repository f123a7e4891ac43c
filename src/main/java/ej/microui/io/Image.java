package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.GeometryTools;

import ej.bon.Util;
import ej.error.Message;
import ej.microui.Immortal;
import ej.microui.MicroUIException;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class provides a wrapper around a platform's concept of an in-memory image.
 * Image objects contain pixel data, the width and height of the image data, and may contain other properties as well.
 */
public class Image
{
	// Format constants
	/**
	 * Internal image format constant.
	 */
	public static final int APP1 = 1;
	/**
	 * Internal image format constant.
	 */
	public static final int ART = 2;
	/**
	 * Internal image format constant.
	 */
	public static final int AVI = 3;
	/**
	 * Internal image format constant.
	 */
	public static final int AVS = 4;
	/**
	 * Internal image format constant.
	 */
	public static final int B = 5;
	/**
	 * Internal image format constant.
	 */
	public static final int BIE = 6;
	/**
	 * Internal image format constant.
	 */
	public static final int BIM8 = 7;
	/**
	 * Internal image format constant.
	 */
	public static final int BMP = 8;
	/**
	 * Internal image format constant.
	 */
	public static final int BMP_MONOCHROM = 9;
	/**
	 * Internal image format constant.
	 */
	public static final int C = 10;
	/**
	 * Internal image format constant.
	 */
	public static final int CAPTION = 11;
	/**
	 * Internal image format constant.
	 */
	public static final int CMYK = 12;
	/**
	 * Internal image format constant.
	 */
	public static final int CMYKA = 13;
	/**
	 * Internal image format constant.
	 */
	public static final int CUT = 14;
	/**
	 * Internal image format constant.
	 */
	public static final int DCM = 15;
	/**
	 * Internal image format constant.
	 */
	public static final int DCX = 16;
	/**
	 * Internal image format constant.
	 */
	public static final int DIB = 17;
	/**
	 * Internal image format constant.
	 */
	public static final int DPS = 18;
	/**
	 * Internal image format constant.
	 */
	public static final int DPX = 19;
	/**
	 * Internal image format constant.
	 */
	public static final int EPDF = 20;
	/**
	 * Internal image format constant.
	 */
	public static final int EPI = 21;
	/**
	 * Internal image format constant.
	 */
	public static final int EPS = 22;
	/**
	 * Internal image format constant.
	 */
	public static final int EPS2 = 23;
	/**
	 * Internal image format constant.
	 */
	public static final int EPS3 = 24;
	/**
	 * Internal image format constant.
	 */
	public static final int EPSF = 25;
	/**
	 * Internal image format constant.
	 */
	public static final int EPSI = 26;
	/**
	 * Internal image format constant.
	 */
	public static final int EPT = 27;
	/**
	 * Internal image format constant.
	 */
	public static final int FAX = 28;
	/**
	 * Internal image format constant.
	 */
	public static final int FILE = 29;
	/**
	 * Internal image format constant.
	 */
	public static final int FITS = 30;
	/**
	 * Internal image format constant.
	 */
	public static final int FPX = 31;
	/**
	 * Internal image format constant.
	 */
	public static final int FRACTAL = 32;
	/**
	 * Internal image format constant.
	 */
	public static final int FTP = 33;
	/**
	 * Internal image format constant.
	 */
	public static final int G = 34;
	/**
	 * Internal image format constant.
	 */
	public static final int G3 = 35;
	/**
	 * Internal image format constant.
	 */
	public static final int GIF = 36;
	/**
	 * Internal image format constant.
	 */
	public static final int GIF87 = 37;
	/**
	 * Internal image format constant.
	 */
	public static final int GRADIENT = 38;
	/**
	 * Internal image format constant.
	 */
	public static final int GRANITE = 39;
	/**
	 * Internal image format constant.
	 */
	public static final int GRAY = 40;
	/**
	 * Internal image format constant.
	 */
	public static final int H = 41;
	/**
	 * Internal image format constant.
	 */
	public static final int HDF = 42;
	/**
	 * Internal image format constant.
	 */
	public static final int HISTOGRAM = 43;
	/**
	 * Internal image format constant.
	 */
	public static final int HTM = 44;
	/**
	 * Internal image format constant.
	 */
	public static final int HTML = 45;
	/**
	 * Internal image format constant.
	 */
	public static final int HTTP = 46;
	/**
	 * Internal image format constant.
	 */
	public static final int ICB = 47;
	/**
	 * Internal image format constant.
	 */
	public static final int ICM = 48;
	/**
	 * Internal image format constant.
	 */
	public static final int ICO = 49;
	/**
	 * Internal image format constant.
	 */
	public static final int ICON = 50;
	/**
	 * Internal image format constant.
	 */
	public static final int IPTC = 51;
	/**
	 * Internal image format constant.
	 */
	public static final int JBG = 52;
	/**
	 * Internal image format constant.
	 */
	public static final int JBIG = 53;
	/**
	 * Internal image format constant.
	 */
	public static final int JP2 = 54;
	/**
	 * Internal image format constant.
	 */
	public static final int JPC = 55;
	/**
	 * Internal image format constant.
	 */
	public static final int JPEG = 56;
	/**
	 * Internal image format constant.
	 */
	public static final int JPG = 57;
	/**
	 * Internal image format constant.
	 */
	public static final int K = 58;
	/**
	 * Internal image format constant.
	 */
	public static final int LABEL = 59;
	/**
	 * Internal image format constant.
	 */
	public static final int LOGO = 60;
	/**
	 * Internal image format constant.
	 */
	public static final int M = 61;
	/**
	 * Internal image format constant.
	 */
	public static final int M2V = 62;
	/**
	 * Internal image format constant.
	 */
	public static final int MAP = 63;
	/**
	 * Internal image format constant.
	 */
	public static final int MAT = 64;
	/**
	 * Internal image format constant.
	 */
	public static final int MATTE = 65;
	/**
	 * Internal image format constant.
	 */
	public static final int MIFF = 66;
	/**
	 * Internal image format constant.
	 */
	public static final int MNG = 67;
	/**
	 * Internal image format constant.
	 */
	public static final int MONO = 68;
	/**
	 * Internal image format constant.
	 */
	public static final int MPC = 69;
	/**
	 * Internal image format constant.
	 */
	public static final int MPEG = 70;
	/**
	 * Internal image format constant.
	 */
	public static final int MPG = 71;
	/**
	 * Internal image format constant.
	 */
	public static final int MPR = 72;
	/**
	 * Internal image format constant.
	 */
	public static final int MPRI = 73;
	/**
	 * Internal image format constant.
	 */
	public static final int MSL = 74;
	/**
	 * Internal image format constant.
	 */
	public static final int MTV = 75;
	/**
	 * Internal image format constant.
	 */
	public static final int MVG = 76;
	/**
	 * Internal image format constant.
	 */
	public static final int NETSCAPE = 77;
	/**
	 * Internal image format constant.
	 */
	public static final int NULL = 78;
	/**
	 * Internal image format constant.
	 */
	public static final int O = 79;
	/**
	 * Internal image format constant.
	 */
	public static final int OTB = 80;
	/**
	 * Internal image format constant.
	 */
	public static final int P7 = 81;
	/**
	 * Internal image format constant.
	 */
	public static final int PAL = 82;
	/**
	 * Internal image format constant.
	 */
	public static final int PALM = 83;
	/**
	 * Internal image format constant.
	 */
	public static final int PBM = 84;
	/**
	 * Internal image format constant.
	 */
	public static final int PCD = 85;
	/**
	 * Internal image format constant.
	 */
	public static final int PCDS = 86;
	/**
	 * Internal image format constant.
	 */
	public static final int PCL = 87;
	/**
	 * Internal image format constant.
	 */
	public static final int PCT = 88;
	/**
	 * Internal image format constant.
	 */
	public static final int PCX = 89;
	/**
	 * Internal image format constant.
	 */
	public static final int PDB = 90;
	/**
	 * Internal image format constant.
	 */
	public static final int PDF = 91;
	/**
	 * Internal image format constant.
	 */
	public static final int PFA = 92;
	/**
	 * Internal image format constant.
	 */
	public static final int PFB = 93;
	/**
	 * Internal image format constant.
	 */
	public static final int PGM = 94;
	/**
	 * Internal image format constant.
	 */
	public static final int PICON = 95;
	/**
	 * Internal image format constant.
	 */
	public static final int PICT = 96;
	/**
	 * Internal image format constant.
	 */
	public static final int PIX = 97;
	/**
	 * Internal image format constant.
	 */
	public static final int PLASMA = 98;
	/**
	 * Internal image format constant.
	 */
	public static final int PM = 99;

	/**
	 * Internal image format constant.
	 */
	public static final int PNG = 100;

	/**
	 * Internal image format constant.
	 */
	public static final int PNM = 101;
	/**
	 * Internal image format constant.
	 */
	public static final int PPM = 102;
	/**
	 * Internal image format constant.
	 */
	public static final int PREVIEW = 103;
	/**
	 * Internal image format constant.
	 */
	public static final int PS = 104;
	/**
	 * Internal image format constant.
	 */
	public static final int PS2 = 105;
	/**
	 * Internal image format constant.
	 */
	public static final int PS3 = 106;
	/**
	 * Internal image format constant.
	 */
	public static final int PSD = 107;
	/**
	 * Internal image format constant.
	 */
	public static final int PTIF = 108;
	/**
	 * Internal image format constant.
	 */
	public static final int PWP = 109;
	/**
	 * Internal image format constant.
	 */
	public static final int R = 110;
	/**
	 * Internal image format constant.
	 */
	public static final int RAS = 111;
	/**
	 * Internal image format constant.
	 */
	public static final int RGB = 112;
	/**
	 * Internal image format constant.
	 */
	public static final int RGBA = 113;
	/**
	 * Internal image format constant.
	 */
	public static final int RLA = 114;
	/**
	 * Internal image format constant.
	 */
	public static final int RLE = 115;
	/**
	 * Internal image format constant.
	 */
	public static final int ROSE = 116;
	/**
	 * Internal image format constant.
	 */
	public static final int SCT = 117;
	/**
	 * Internal image format constant.
	 */
	public static final int SFW = 118;
	/**
	 * Internal image format constant.
	 */
	public static final int SGI = 119;
	/**
	 * Internal image format constant.
	 */
	public static final int SHTML = 120;
	/**
	 * Internal image format constant.
	 */
	public static final int STEGANO = 121;
	/**
	 * Internal image format constant.
	 */
	public static final int SUN = 122;
	/**
	 * Internal image format constant.
	 */
	public static final int SVG = 123;
	/**
	 * Internal image format constant.
	 */
	public static final int TEXT = 124;
	/**
	 * Internal image format constant.
	 */
	public static final int TGA = 125;
	/**
	 * Internal image format constant.
	 */
	public static final int TIF = 126;
	/**
	 * Internal image format constant.
	 */
	public static final int TIFF = 127;
	/**
	 * Internal image format constant.
	 */
	public static final int TILE = 128;
	/**
	 * Internal image format constant.
	 */
	public static final int TIM = 129;
	/**
	 * Internal image format constant.
	 */
	public static final int TTF = 130;
	/**
	 * Internal image format constant.
	 */
	public static final int TXT = 131;
	/**
	 * Internal image format constant.
	 */
	public static final int UIL = 132;
	/**
	 * Internal image format constant.
	 */
	public static final int UYVY = 133;
	/**
	 * Internal image format constant.
	 */
	public static final int VDA = 134;
	/**
	 * Internal image format constant.
	 */
	public static final int VICAR = 135;
	/**
	 * Internal image format constant.
	 */
	public static final int VID = 136;
	/**
	 * Internal image format constant.
	 */
	public static final int VIFF = 137;
	/**
	 * Internal image format constant.
	 */
	public static final int VST = 138;
	/**
	 * Internal image format constant.
	 */
	public static final int WBMP = 139;
	/**
	 * Internal image format constant.
	 */
	public static final int WPG = 140;
	/**
	 * Internal image format constant.
	 */
	public static final int X = 141;
	/**
	 * Internal image format constant.
	 */
	public static final int XBM = 142;
	/**
	 * Internal image format constant.
	 */
	public static final int XC = 143;
	/**
	 * Internal image format constant.
	 */
	public static final int XCF = 144;
	/**
	 * Internal image format constant.
	 */
	public static final int XPM = 145;
	/**
	 * Internal image format constant.
	 */
	public static final int XV = 146;
	/**
	 * Internal image format constant.
	 */
	public static final int XWD = 147;
	/**
	 * Internal image format constant.
	 */
	public static final int Y = 148;
	/**
	 * Internal image format constant.
	 */
	public static final int YUV = 149;

	/**
	 * Internal image format constant for internal format.
	 */

	public static final int INTERNAL = -1;
	// Errors
	public static final int NO_ERROR = 0;
	/**
	 * Native calls return these negative codes on failure; any value of zero or more is a screen
	 * descriptor. INVALID_TYPE shares the value -1 with INTERNAL.
	 */
	public static final int INVALID_TYPE = -1;
	public static final int OUT_OF_MEMORY = -2;
	public static final int INVALID_FILE = -3;
	public static final int INVALID_PATH = -4;
	public static final int TOO_MANY_IMAGES = -5;

	/**
	 * The display where this image was built; it is returned by {@link #getDisplay()}.
	 * The native parts are stored into {@link #sd}
	 */
	public final Display display;

	/**
	 * Indicate if the image is mutable or not.
	 */
	public boolean mutable;

	/**
	 * Indicate if the image uses transparency.
	 */
	public boolean useTransparency;

	/**
	 * The screen descriptor of this image.
	 */
	public int sd;

	/**
	 * The null and 0 arguments select the (Display, int, ...) constructor, so this instance is
	 * also registered in the offscreen pool.
	 */
	private Image() {
		this(null, 0, false, false);
	}

	/**
	 * Uses the default display; the width and height rules are those of the three-argument
	 * overload.
	 */
	public static Image createImage(int width, int height) {
		return createImage(Display.getDefaultDisplay(), width, height);
	}

	/**
	 * Creates a mutable, non transparent image of the specified size on the given display.
	 * 
	 * @param d
	 *        the display
	 * @param width
	 *        the width of the image
	 * @param height
	 *        the height of the image
	 * @return the new mutable image
	 * @throws IllegalArgumentException
	 *         if width or height is zero or less
	 */
	public static Image createImage(Display d, int width, int height) {
		// The offscreen is opened without transparency, so allocateImage fills it completely
		// before it is returned.
		return allocateImage(d, width, height, true, false);
	}

	/**
	 * Creates an immutable image from the specified image.
	 * 
	 * @param source
	 *        the source image to be copied
	 */
	public static Image createImage(Image source) {
		// A full-size region of an immutable source returns the source itself; a mutable source is
		// always copied.
		return createImage(source, 0, 0, source.getWidth(), source.getHeight());
	}

	/**
	 * Creates an immutable image which is loaded from the specified resource on the default display.
	 * 
	 * @param resource
	 *        the name of the resource containing image data in a supported image file format
	 * @param imageFormat
	 *        the format of the input to decode
	 * @return the loaded immutable image
	 * @exception java.io.IOException
	 *            if the resource does not exist or cannot be loaded successfully
	 */
	public static Image createImage(String resource, int imageFormat) throws IOException {
		return createImage(Display.getDefaultDisplay(), resource, imageFormat);
	}

	/**
	 * Creates an immutable image which is loaded from the specified resource.
	 * The resource name is absolute.
	 * The platform is responsible for decoding the data into a format acceptable
	 * for display on the current platform.
	 * The resource loading blocks until the image is completely loaded and decoded.
	 * The image file format is specified using the imageFormat parameter, which must be one of
	 * values in {@link Image}
	 * 
	 * @param d
	 *        the display
	 * @param name
	 *        is the name of the resource containing image data
	 * @param imageFormat
	 *        is the name of the format (specified in {@link Image})
	 * @return the loaded immutable image
	 * @throws IOException
	 *         if this //resource// does not exist or cannot be loaded successfully
	 * @throws NullPointerException
	 *         if name is null
	 */
	public static Image createImage(Display d, String name, int imageFormat) throws IOException {
		// The table is read before trimming or validating the name, so a null display fails before
		// a null name does.
		Hashtable pathToWeakOffscreen = d.pathToWeakOffscreen;
		name = name.trim();
		// Only absolute names are accepted. A name that is empty after trimming makes charAt throw
		// StringIndexOutOfBoundsException rather than IOException.
		if (name.charAt(0) != '/') {
			throw new IOException();
		}
		// Cache lookup and loading run under one lock on the path table, so concurrent loads of
		// paths on this display are serialized.
		synchronized (pathToWeakOffscreen) {
			Image im = getCachedImage(d, pathToWeakOffscreen, name);
			if (im != null) {
				return im;
			} else {
				// loadImage copies the path into this shared buffer and the native loader reads it
				// back. The lock keeps another thread from overwriting it in between.
				byte[] immortalData = Immortal.Bytes;
				synchronized (immortalData) {
					Image image;
					// try to load image, "raw image first"
					image = loadImage(d, name, "_raw", INTERNAL, false, false, false);
					if (image != null) {
						return image;
					} else {
						// try to load image, not raw
						image = loadImage(d, name, "", imageFormat, false, true, false);
						if (image != null) {
							return image;
						}
					}

					// try to load image, "raw image first"
					image = loadImage(d, name, "_raw", INTERNAL, true, false, false);
					if (image != null) {
						return image;
					} else {
						// try to load image, not raw
						return loadImage(d, name, "", imageFormat, true, true, true);
					}
				}
			}
		}
	}

	public static Image createImage(byte[] imageData, int offset, int length, int imageFormat) {
		return createImage(Display.getDefaultDisplay(), imageData, offset, length, imageFormat);
	}

	/**
	 * Creates an immutable image that is decoded from the specified byte array.
	 * "The imageData array is indexed beginning with offset and continuing for length bytes.
	 * It consistsentirely of bytes in the specified imageFormat format."
	 * 
	 * @param imageData
	 *        the byte array of image data in a supported image format
	 * @param imageOffset
	 *        the offset of the start of the data
	 * @param imageLength
	 *        the length of the data
	 * @return the immutable image (createImage) or throws if an error occures
	 * @throws ArrayIndexOutOfBoundsException
	 *         if the specified data, start, and len invalid
	 */
	public static Image createImage(Display d, byte[] imageData, int imageOffset, int imageLength, int imageFormat) {
		int sd;
		// The subtraction avoids int overflow. With offset 10 and length Integer.MAX_VALUE, offset
		// + length would wrap negative and pass, but length - imageLength is negative, which is
		// less than 10, so the call throws. A null array throws NullPointerException.
		if (imageOffset < 0 || imageOffset > imageData.length || imageLength < 0
				|| ((imageData.length - imageLength) < imageOffset))
			throw new ArrayIndexOutOfBoundsException();
		try {
			// A too-long native run is retried by the visitor. checkError raises INVALID_FILE as
			// IllegalArgumentException, which propagates, and INVALID_TYPE as MicroUIException.
			// INVALID_PATH's IOException is rethrown here as MicroUIException.
			sd = checkError(allocateImage(d, imageData, imageOffset, imageLength, imageFormat));
		} catch (IOException e) {
			throw new MicroUIException();
		}
		// Decoded images are always immutable and marked as using transparency.
		return new Image(d, sd, false, true);
	}

	/**
	 * Creates an immutable image from a region of the specified image.
	 * The source image itself is returned when it is immutable and the region covers it entirely.
	 * 
	 * @param image
	 *        the source image
	 */
	public static Image createImage(Image image, int x, int y, int width, int height) {
		// Only width and height are compared with the source. x and y are passed unchanged to
		// drawRegion.
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}

		if (image.getWidth() < width || image.getHeight() < height) {
			throw new IllegalArgumentException();
		}

		int srcSd = image.sd;

		// Returning the same instance is only done for immutable images. A mutable source is
		// copied so that later drawing on it does not change the result.
		if (!image.mutable && (x == 0) && (y == 0) && (width == NSystemDisplay.getWidth(srcSd))
				&& (height == NSystemDisplay.getHeight(srcSd))) {
			return image;
		} else {
			boolean useTransparency = image.useTransparency;
			Display d = image.display;
			// The copy keeps the source's transparency flag and is opened against the display's
			// own screen descriptor.
			int destSd = openOffscreen(d.graphics.sd, width, height, useTransparency);
			NSystemDisplay.drawRegion(srcSd, x, y, width, height, 0, destSd, 0, 0, true, true);
			return new Image(d, destSd, false, useTransparency);
		}
	}

	/**
	 * Creates an immutable image that is decoded from the input stream containing image data,
	 * in the specified format.
	 * 
	 * @param stream
	 *        the inputStream to use to create the image
	 * @param imageFormat
	 *        the format of the input to decode
	 * @throws IOException
	 *         if this //resource// does not exist or cannot be loaded successfully
	 */
	public static Image createImage(InputStream stream, int imageFormat) throws IOException {
		return createImage(Display.getDefaultDisplay(), stream, imageFormat);
	}

	/**
	 * Reads the stream into a growing buffer and tries to decode after each read that added bytes.
	 * It returns as soon as a decode succeeds, without waiting for end of stream.
	 */
	public static Image createImage(Display d, InputStream stream, int imageFormat) throws IOException {
		// The +2 margin together with reading tab.length - 1 bytes leaves at least one slot free
		// after the first read.
		byte[] tab = new byte[stream.available() + 2];

		int offset = 0;
		int lastOffset = 0;
		int nbreadRet;
		int length = tab.length - 1;

		nbreadRet = stream.read(tab, offset, length);
		// Each wait for more data is at most 500 ms, polled every 200 ms. An interrupted sleep is
		// ignored and the wait continues.
		long timeout = 500;
		while (nbreadRet != -1) {
			offset += nbreadRet;
			length -= nbreadRet;

			// Skips decoding when the read added nothing, so the same bytes are not decoded twice.
			// A negative result is not an error here; it only means more data is awaited.
			if (offset != lastOffset) {
				int imageSd = allocateImage(d, tab, 0, offset, imageFormat);
				if (imageSd >= 0) {
					return new Image(d, imageSd, false, true);
				} else {
					lastOffset = offset;
				}
			}

			{
				long start = Util.platformTimeMillis();
				// wait a little for more data
				while (stream.available() == 0 && Util.platformTimeMillis() - start < timeout) {

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
			}

			int sizeStream = stream.available();
			// Stops when nothing arrives within the timeout, even if the stream has not ended.
			if (sizeStream == 0) {
				break;
			} else if (length <= sizeStream) {
				int l = sizeStream + offset;
				l <<= 1;
				byte[] tmptab = new byte[l];
				System.arraycopy(tab, 0, tmptab, 0, offset);
				tab = tmptab;
				length = tab.length - offset;
			}

			// Exactly the available count is read. After the growth above it always fits in the
			// free space.
			nbreadRet = stream.read(tab, offset, sizeStream);
		}

		try {
			// The final decode throws on failure. An INVALID_FILE result surfaces as IOException;
			// an empty stream reaches here with length 0.
			return createImage(d, tab, 0, offset, imageFormat);
		} catch (IllegalArgumentException e) {
			throw new IOException();
		}
	}

	/**
	 * Creates an immutable image from the specified ARGB data.
	 * The data is arranged in scan lines.
	 * 
	 * @param argbData
	 *        le tableau d'ARGB
	 * @param offset
	 *        l'offset
	 * @param scanlength
	 *        le scanline lenght
	 * @param width
	 *        largeur de l'ARGB
	 * @param height
	 *        hauteur de l'ARGB
	 * @param processAlpha
	 *        flag used to indicate if the image should keep the alpha channel
	 * @return the ARGB Image, a default {@link IllegalArgumentException} exeception may arises if the input table is
	 *         not
	 *         awaited because of , etc
	 */
	public static Image createImage(int[] argbData, int offset, int scanlength, int width, int height,
			boolean processAlpha) {
		return createImage(Display.getDefaultDisplay(), argbData, offset, scanlength, width, height, processAlpha);
	}

	public static Image createImage(Display d, int[] argbData, int offset, int scanlength, int width, int height,
			boolean processAlpha) {
		// Scan bounds are checked before the offscreen is opened, so rejected input allocates
		// nothing.
		GeometryTools.checkScanBounds(argbData.length, offset, scanlength, width, height);

		// The image is immutable; processAlpha becomes its transparency flag. Without alpha the
		// offscreen is filled first and the ARGB data is drawn over it.
		Image image = allocateImage(d, width, height, false, processAlpha);
		NSystemDisplay.drawARGB(image.sd, argbData, offset, scanlength, 0, 0, width, height, false);
		return image;
	}

	/**
	 * Gets a Graphics object which can be used to draw on the mutable image.
	 * A new Graphics object is created at each call.
	 * 
	 * @return the Graphics object to use for drawing to this offscreen image
	 * @see #isMutable
	 */
	public GraphicsContext getGraphicsContext() {
		// Immutable images throw IllegalArgumentException. Each call returns a new context,
		// already reset.
		if (!mutable) {
			throw new IllegalArgumentException();
		}
		ImageGraphicsContext ret = new ImageGraphicsContext(this, display, sd, NSystemDisplay.getWidth(sd),
				NSystemDisplay.getHeight(sd));
		ret.reset();
		return ret;
	}

	/**
	 * Gets the display where the image is.
	 * 
	 * @return the instance of display where the offscreen is stored.
	 */
	public Display getDisplay() {
		return display;
	}

	/**
	 * Gets the width of image
	 * 
	 * @return
	 * the width of the current image
	 */
	public int getWidth() {
		return NSystemDisplay.getWidth(sd);
	}

	/**
	 * Gets the height of image
	 * 
	 * @return
	 * the height of the current image
	 */
	public int getHeight() {
		return NSystemDisplay.getHeight(sd);
	}

	/**
	 * Return true if image is mutable
	 * 
	 * @return
	 * true if image is mutable
	 */
	public boolean isMutable() {
		return mutable;
	}

	/**
	 * Obtains an array of ARGB pixel data, which is accomplished by reading the pixels
	 * of the image at [x,y] to [x + width-1, y + height-1].
	 * 
	 * @param argbData
	 *        an array of integers in 0xAARRGGBB format representing the image
	 * @param offset
	 *        the offset within the rgbData array where the first ARGB color component is stored
	 * @param scanlength
	 *        the number of array elements that represent a single row of pixel data
	 * @param x
	 *        the x coordinate of the upper-left corner of the region to be read
	 * @param y
	 *        the y coordinate of the upper-left corner of the region to be read
	 * @param width
	 *        the width of the region to be read
	 * @param height
	 *        the height of the region to be read
	 */
	public void getARGB(int[] argbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Reads through a temporary context on the same descriptor, so this also works on
		// immutable images.
		GraphicsContext gc = new GraphicsContext(display, sd, NSystemDisplay.getWidth(sd), NSystemDisplay.getHeight(sd));
		gc.getARGB(argbData, offset, scanlength, x, y, width, height);
	}

	/**
	 * Determines if two images collide with each other.
	 * 
	 * @param x0
	 *        the x position of image
	 * @param y0
	 *        the y position of image
	 * @param w
	 *        the width of image
	 * @param h
	 *        the height of image
	 * @param image
	 *        the second image to check for collision
	 * @param posX
	 *        the x position of image2
	 * @param posY
	 *        the y position of image2
	 * @param ix0
	 *        the x position of image2
	 * @param iy0
	 *        the y position of image2
	 * @param iw
	 *        the width of image2
	 * @param ih
	 *        the height of image2
	 * @param checkTransparency
	 *        Indicate to check the transparent pixels
	 * @return
	 * true if there is a collision, false otherwise
	 */
	public boolean collidesWith(int x0, int y0, int w, int h, Image image, int posX, int posY, int ix0, int iy0,
			int iw, int ih, boolean checkTransparency) {
		// The flag is encoded as bit 24: true gives 0x01000000, false gives 0.
		int checkColor = (checkTransparency ? 1 : 0) << 24;
		return NSystemDisplay.collidesWith(sd, x0, y0, w, h, image.sd, posX, posY, ix0, iy0, iw, ih, checkColor);
	}

	/**
	 * Determines if two images collide with each other.
	 * 
	 * @param x0
	 *        the x position of image
	 * @param y0
	 *        the y position of image
	 * @param w
	 *        the width of image
	 * @param h
	 *        the height of image
	 * @param image
	 *        the second image to check for collision
	 * @param posX
	 *        the x position of image2
	 * @param posY
	 *        the y position of image2
	 * @param ix0
	 *        the x position of image2
	 * @param iy0
	 *        the y position of image2
	 * @param iw
	 *        the width of image2
	 * @param ih
	 *        the height of image2
	 * @param checkTransparent
	 *        A specific color to test, or -1 for none
	 * @return
	 * true if there is a collision, false otherwise
	 */
	public boolean collidesWith(int x0, int y0, int w, int h, Image image, int posX, int posY, int ix0, int iy0,
			int iw, int ih, int checkTransparent) {
		// -1 means no colour check and becomes 0. Any other value keeps only its low 24 bits and
		// sets bit 25; for example 0x00FF00 becomes 0x0200FF00, and the alpha byte is dropped.
		checkTransparent = checkTransparent == -1 ? 0 : (1 << 25) | (checkTransparent & 0xFFFFFF);
		return NSystemDisplay.collidesWith(sd, x0, y0, w, h, image.sd, posX, posY, ix0, iy0, iw, ih, checkTransparent);
	}

	// Constructors
	/**
	 * Creates an image on the given screen descriptor without registering it in the offscreen pool.
	 */
	public Image(int sd, Display d, boolean mutable, boolean useTransparency) {
		// Nothing is added to the offscreen pool, so no weak reference or path cache entry tracks
		// this instance.
		this.sd = sd;
		this.mutable = mutable;
		this.useTransparency = useTransparency;
		this.display = d;
	}

	public Image(Display d, int sd, boolean mutable, boolean useTransparency) {
		this(sd, d, mutable, useTransparency);
		// The pool entry holds this image only weakly and keeps the descriptor, which
		// getCachedImage reuses after collection.
		OffscreenWeakRefPool.Singleton.addOffscreen(new ImageWeakReference(this, sd));
	}

	/**
	 * Creates an image associated with the path it was loaded from.
	 */
	public Image(Display d, int sd, boolean mutable, boolean useTransparency, String path) {
		this(sd, d, mutable, useTransparency);
		// The path-aware reference links this image to display.pathToWeakOffscreen through its
		// initialize and remove.
		OffscreenWeakRefPool.Singleton.addOffscreen(new ImageFromPathWeakReference(this, sd, d, path));
	}

	/**
	 * Decodes the image data, retrying once after freeing memory if needed
	 */
	private static int allocateImage(final Display d, final byte[] data, final int offset,
			final int length, final int imageType) {
		// A native out-of-memory or too-many-images result is retried once by the visitor. Other
		// negative codes are returned unchanged.
		return new ImageOutOfMemoryVisitor() {
			@Override
			public int run() {
				return NSystemDisplay.loadImage(d.graphics.sd, data, offset, length, imageType);
			}
		}.callRun();
	}

	private static Image allocateImage(Display d, int width, int height, boolean mutable, boolean useTransparency) {
		// Non-positive sizes are rejected before any native offscreen is opened.
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}

		final int isd = openOffscreen(d.graphics.sd, width, height, useTransparency);

		// Fill the non transparent image offscreen
		if (!useTransparency) {
			// Fills the whole width by height with all bits set in each colour argument, so no
			// pixel of an opaque image starts undefined.
			NSystemDisplay.setAvailableColor(isd, ~0, ~0, ~0);
			NSystemDisplay.drawRect(isd, 0, 0, width, height, GraphicsContext.FILL_MODE, true);
		}

		return new Image(d, isd, mutable, useTransparency);
	}

	/**
	 * @return the screen descriptor on the opened offscreen
	 */
	private static final synchronized int openOffscreen(final int destSd, final int width, final int height,
			final boolean useTransparency) {
		// As a static synchronized method, every offscreen open is serialized on Image.class.
		int os = new ImageOutOfMemoryVisitor() {
			@Override
			public int run() {
				return NSystemDisplay.openOffScreen(destSd, width, height, useTransparency);
			}
		}.callRun();
		// Any negative result that survives the visitor's retry is raised with its native code in
		// the message.
		if (os < 0)
			throw new MicroUIException("openOffscreen " + os);
		else
			return os;
	}

	/**
	 * check return of errors
	 * 
	 * @param ret
	 *        error number native
	 * @return return
	 * @throws IOException
	 */
	private static final int checkError(int ret) throws IOException {

		// Maps native codes to exceptions: INVALID_TYPE to MicroUIException with message 7,
		// INVALID_PATH to IOException, INVALID_FILE to IllegalArgumentException, and any other
		// negative code to MicroUIException. Non-negative values are descriptors.
		if (ret == INVALID_TYPE) {
			// message 7: no image stream
			throw new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.ImageCannotDecode));
		} else if (ret == INVALID_PATH) {
			throw new IOException();
		} else if (ret == INVALID_FILE) {
			throw new IllegalArgumentException();
		} else if (ret < 0) {
			throw new MicroUIException("checkError " + ret);
		} else {
			return ret;
		}
	}

	/**
	 * Returns the image corresponding to the given path in cache or re-create (if garbage collected) and return the
	 * image.
	 * 
	 * @param display
	 *        the display of the image
	 * @param hashtable
	 *        the path cache
	 * @param path
	 *        the path related to the image
	 * @return the image in cache, or re-created, or null if the path is not cached
	 */
	private static Image getCachedImage(Display display, Hashtable hashtable, String path) {
		OffscreenWeakReference ref = (OffscreenWeakReference) hashtable.get(path);
		// A path missing from the table returns null, and the caller then loads the image.
		if (ref == null)
			return null;
		// A null referent means the Image object was collected while its descriptor stayed in the
		// table. The old entry is dropped and the same descriptor is wrapped again, as immutable
		// and transparent like loadImage creates it.
		Object ret = ref.get();
		if (ret != null) {
			// The image is still in cache
			return (Image) ret;
		}

		// GARBAGE COLLECTED MECHANISM:
		// The image has been garbage collected but its data is still in native memory
		// Remove it from the pool and recreate a new Image from the native data
		OffscreenWeakRefPool.Singleton.removeOffscreen(ref);
		// We reuse the same screen descriptor ID
		// We assume that this ID was not reallocated
		return new Image(display, ref.sd, false, true, path);
	}

	/**
	 * @param d
	 *        the display
	 * @param name
	 *        the path of the image
	 * @param suffix
	 *        the suffix appended to the path
	 * @param imageFormat
	 *        the format of the image
	 * @param externalResource
	 *        whether the image is an external resource
	 * @param pathLengthException
	 *        whether to throw when the path is too long
	 * @param pathException
	 *        whether to throw when the path is invalid
	 * @return the loaded image, or null if not found and no exception was requested
	 */
	private static Image loadImage(final Display d, final String name, final String suffix, final int imageFormat,
			final boolean externalResource, final boolean pathLengthException, final boolean pathException)
			throws IOException {
		// Builds name + suffix, plus '\0' for external resources. For example, "/img.png" in the
		// external raw attempt becomes "/img.png_raw\0".
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append(suffix);
		if (externalResource)
			sb.append('\0');

		String pathName = sb.toString();

		// The path is copied into Immortal.Bytes; -1 means it does not fit. Callers must hold the
		// lock on that buffer.
		final int length = Immortal.copyPath(pathName);
		if (length == -1) {
			if (pathLengthException) {
				// message 6: path too long
				throw new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.ImagePathTooLong));
			} else {
				return null;
			}
		}

		final int isd = new ImageOutOfMemoryVisitor() {
			@Override
			public int run() {
				return NSystemDisplay.loadImageStream(d.graphics.sd, Immortal.Bytes, 0, length, imageFormat,
						externalResource);
			}
		}.callRun();

		// Cached under the name without suffix, so raw and formatted loads share one key.
		// INVALID_PATH returns null only when pathException is false; every other failure goes to
		// checkError, which always throws for negative codes.
		if (isd >= 0)
			return new Image(d, isd, false, true, name);
		else
			if (isd == INVALID_PATH && !pathException)
				return null;
			else {
				// INVALID_PATH
				// INVALID_FILE => declared stream exception
				try {
					checkError(isd);
				} catch (IllegalArgumentException e) {
					throw new IOException();
				}
				// should never happen
				throw new RuntimeException();
			}

	}
}
