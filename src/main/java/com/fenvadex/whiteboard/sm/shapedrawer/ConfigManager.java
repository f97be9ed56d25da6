package com.fenvadex.whiteboard.sm.shapedrawer;

/**
 * Configuration of the shape drawer:
 * <ul>
 * <li>Debug mode</li>
 * <li>Drawing type</li>
 * </ul>
 */
public interface ConfigManager {
    /**
     * set debug mode
     * @param debugMode is a boolean value which indicates whether ShapeDrawer is in debuggable mode or not.
     */
    void setDebugMode(boolean debugMode);

    /**
     * is in debug mode
     */
    boolean isDebugMode();

    enum DrawingType{
        Vector,
        Painting
    }

    void setDrawingType(DrawingType drawingType);
    DrawingType getDrawingType();
}
