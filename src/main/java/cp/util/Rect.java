/*
 * Mutable axis-aligned rectangle that stores origin, size and far corner together, using -1 for a
 * size or corner that is not yet known. The get and xy factories fill in whichever pair is missing
 * through calculate. size, setWidth, setHeight, setX and setY recompute the far corner from origin
 * plus size. repos and add change only the origin or the size and leave x2 and y2 as they were.
 */
package cp.util;

public class Rect
{
    public double x1;
    public double y1;
    /**
     * The value -1 marks these as unset; calculate checks width and x2 against it.
     */
    public double width = -1D;
    public double height = -1D;
    public double x2 = -1D;
    public double y2 = -1D;

    public void repos(double xOffset, double yOffset)
    {
        x1 += xOffset;
        y1 += yOffset;
    }

    public void add(double plusWidth, double plusHeight)
    {
        width += plusWidth;
        height += plusHeight;
    }

    public void size(double width, double height)
    {
        this.width = width;
        this.height = height;
        calculateEnds(this);
    }

    public void setWidth(double width)
    {
        this.width = width;
        calculateEnds(this);
    }

    public void setHeight(double height)
    {
        this.height = height;
        calculateEnds(this);
    }

    public void setX(double x)
    {
        this.x1 = x;
        calculateEnds(this);
    }

    public void setY(double y)
    {
        this.y1 = y;
        calculateEnds(this);
    }

    public double getX()
    {
        return x1;
    }

    public double getY()
    {
        return y1;
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }

    /**
     * Passing -1 for either argument keeps the current origin coordinate; for example, getCopy(-1,
     * 5) changes only y to 5.
     */
    public Rect getCopy(double xDifferent, double yDifferent)
    {
        double x = x1;
        double y = y1;
        if (xDifferent != -1D) {
            x = xDifferent;
        }
        if (yDifferent != -1D) {
            y = yDifferent;
        }
        return Rect.get(x, y, width, height);
    }

    public static Rect get(double x, double y, double width, double height)
    {
        var rect = new Rect();
        rect.x1 = x;
        rect.y1 = y;
        rect.width = width;
        rect.height = height;
        calculate(rect);
        return rect;
    }

    public static Rect xy(double x, double y, double x2, double y2)
    {
        var rect = new Rect();
        rect.x1 = x;
        rect.y1 = y;
        rect.x2 = x2;
        rect.y2 = y2;
        calculate(rect);
        return rect;
    }

    private static void calculateEnds(Rect rect)
    {
        rect.x2 = rect.x1 + rect.width;
        rect.y2 = rect.y1 + rect.height;
    }

    /**
     * If width is unset, width and height come from the corners: xy(2,3,10,7) gives 8 by 4.
     * Otherwise, if x2 is unset, the corners come from origin plus size. Only width and x2 are
     * tested, and height and y2 are treated as set together with them.
     */
    private static void calculate(Rect rect)
    {
        if (rect.width == -1D) {
            rect.width = rect.x2 - rect.x1;
            rect.height = rect.y2 - rect.y1;
            return;
        }
        else if (rect.x2 == -1D) {
            rect.x2 = rect.x1 + rect.width;
            rect.y2 = rect.y1 + rect.height;
            return;
        }
    }

    @Override
    public String toString()
    {
        return "Rect [x1=" + x1 + ", y1=" + y1 + ", width=" + width + ", height=" + height + ", x2=" + x2 + ", y2=" + y2 + "]";
    }
}
