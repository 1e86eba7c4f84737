/*
 * Stand-in for the engine's route and navigation map views (of BrowseQMapRoute and BrowseVMapNavi in
 * GFnavidog): a size, an earth centre drawn at an image point, and a scale from the table that the
 * route and navigation screens use (id 0 the widest, id 15 the most detailed; enlarging raises the
 * id). There is no map data: a redraw paints a plain background into the picture.
 */
package enginestub;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;

final class RouteMap {
	/** Metres that the scale bar (100 pixels) stands for, by scale id. */
	static final int[] SCALE_METERS = { 1000000, 500000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000,
			500, 200, 100, 50, 20, 10 };
	static final int SCALE_PIXELS = 100;
	/** A scale id or zoom ratio that asks the engine to choose (the route summary passes it). */
	static final int AUTO = 32767;
	/** Pixels kept free around a route that is fitted into the view. */
	private static final int MARGIN = 40;
	private static final int TOUCH_DOWN = 0x100, TOUCH_DRAG = 0x101, TOUCH_UP = 0x102, ENLARGE = 0x200, REDUCE = 0x201;

	int width, height, scaleId;
	final Position centre = new Position();
	final Point imageCentre = new Point();
	private Point dragFrom;
	private Image image;

	RouteMap(int width, int height, int scaleId) {
		size(width, height);
		this.scaleId = scaleId;
		centre.lat = Engine.START_LAT;
		centre.lon = Engine.START_LON;
	}

	void size(int width, int height) {
		this.width = width;
		this.height = height;
		imageCentre.x = width / 2;
		imageCentre.y = height / 2;
	}

	static int clampScale(int id) {
		return Math.max(0, Math.min(SCALE_METERS.length - 1, id));
	}

	static MapScale scale(int id) {
		if (id < 0 || id >= SCALE_METERS.length) {
			return null;
		}
		MapScale scale = new MapScale();
		scale.scaleMeters = SCALE_METERS[id];
		scale.scalePixels = SCALE_PIXELS;
		scale.degreePixels = (int) Math.round(111320.0 * SCALE_PIXELS / SCALE_METERS[id]);
		return scale;
	}

	private double metresPerPixel() {
		return (double) SCALE_METERS[scaleId] / SCALE_PIXELS;
	}

	private double metresPerLonUnit() {
		return 111320.0 / Engine.UNITS * Math.cos(Math.toRadians(centre.lat / Engine.UNITS));
	}

	Point toImage(Position p) {
		Point point = new Point();
		point.x = Math.round(imageCentre.x + (p.lon - centre.lon) * metresPerLonUnit() / metresPerPixel());
		point.y = Math.round(imageCentre.y - (p.lat - centre.lat) * (111320.0 / Engine.UNITS) / metresPerPixel());
		return point;
	}

	Position toEarth(Point p) {
		Position pos = new Position();
		pos.lon = (int) Math.round(centre.lon + (p.x - imageCentre.x) * metresPerPixel() / metresPerLonUnit());
		pos.lat = (int) Math.round(centre.lat - (p.y - imageCentre.y) * metresPerPixel() / (111320.0 / Engine.UNITS));
		return pos;
	}

	void moveTo(Position p) {
		centre.lat = p.lat;
		centre.lon = p.lon;
	}

	/** Centres the view between two positions at the most detailed scale that shows both. */
	void fit(Position a, Position b) {
		centre.lat = (int) Math.round((a.lat + (double) b.lat) / 2);
		centre.lon = (int) Math.round((a.lon + (double) b.lon) / 2);
		double[] half = RouteSegment.metres(centre, a);
		double halfEast = Math.abs(half[0]), halfNorth = Math.abs(half[1]);
		long roomX = Math.min(imageCentre.x, width - imageCentre.x) - MARGIN;
		long roomY = Math.min(imageCentre.y, height - imageCentre.y) - MARGIN;
		roomX = Math.max(roomX, 1);
		roomY = Math.max(roomY, 1);
		scaleId = 0;
		for (int id = SCALE_METERS.length - 1; id >= 0; id--) {
			double mpp = (double) SCALE_METERS[id] / SCALE_PIXELS;
			if (halfEast / mpp <= roomX && halfNorth / mpp <= roomY) {
				scaleId = id;
				break;
			}
		}
	}

	/** A touch or zoom event of the view; true when the view changed. */
	boolean handle(int event, int x, int y) {
		Point at = new Point();
		at.x = x;
		at.y = y;
		switch (event) {
		case TOUCH_DOWN:
			dragFrom = at;
			return false;
		case TOUCH_DRAG:
		case TOUCH_UP:
			if (dragFrom == null) {
				return false;
			}
			// the point under the finger stays under it: the centre moves the other way
			Position from = toEarth(dragFrom), to = toEarth(at);
			centre.lat += from.lat - to.lat;
			centre.lon += from.lon - to.lon;
			dragFrom = event == TOUCH_UP ? null : at;
			return true;
		case ENLARGE:
			scaleId = clampScale(scaleId + 1);
			return true;
		case REDUCE:
			scaleId = clampScale(scaleId - 1);
			return true;
		default:
			return false;
		}
	}

	/** Paints the plain background into the view's picture; null while the view has no size. */
	Image paint() {
		if (width <= 0 || height <= 0) {
			return null;
		}
		if (image == null || image.bitmap == null || image.bitmap.isRecycled() || image.imggetwidth() != width
				|| image.imggetheight() != height) {
			image = Engine.newImage(width, height);
		}
		image.imgdrawrectangle(0, 0, width, height, 0xf2, 0xef, 0xe9, true);
		return image;
	}

	Image image() {
		return image != null ? image : paint();
	}
}
