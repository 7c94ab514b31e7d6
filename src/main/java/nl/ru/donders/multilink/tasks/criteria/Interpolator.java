package nl.ru.donders.multilink.tasks.criteria;

public class Interpolator {

    /**
     * Calculates x for a target y linearly based on two points in two dimensions
     *
     * @param x1 coordinate 1
     * @param y1 coordinate 1
     * @param x2 coordinate 2
     * @param y2 coordinate 2
     * @param target y-coordinate of target
     * @return target x-coordinate (Interpolated value)
     */
    public static double interpolate(double x1, double y1, double x2, double y2, double target) {
        // Equal x values, or equal y values, make a zero denominator, yielding infinite or NaN
        // results under double arithmetic. Example: points (4, 0.2) and (5, 0.6) with target 0.4
        // give 4.5.
        double a = (y2 - y1) / (x2 - x1);
        double b = y1 - (a * x1);
        return (target - b) / a;
    }
}
