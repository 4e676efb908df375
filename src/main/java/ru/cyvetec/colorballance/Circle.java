/*
 * Models a circle by its center and radius and tests whether a point falls inside it; the center
 * can be moved through setters, while the radius stays as constructed.
 */
package ru.cyvetec.colorballance;

public class Circle {

    public double scaleX = 1.0;
    public double brightness = 1.0;
    private double centerX;
    private double centerY;
    private double radius;

    public Circle(double centerX, double centerY, double radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public double getCenterX() {
        return centerX;
    }

    /**
     * The edge counts as a hit. With center (0,0) and radius 20, the point (12,16) lies at hypot
     * 20 and returns TRUE, while (12,17) lies at about 20.8 and returns FALSE.
     */
    public Boolean isHit(double x, double y) {
        double dx = x - getCenterX();
        double dy = y - getCenterY();
        double distance = Math.hypot(dx, dy);

        if (distance <= getRadius())
            return Boolean.TRUE;
        return Boolean.FALSE;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }


    public double getRadius() {
        return radius;
    }
}
