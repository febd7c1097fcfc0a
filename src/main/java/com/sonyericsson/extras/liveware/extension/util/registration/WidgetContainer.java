package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * Container for a widget.
 */
public class WidgetContainer {

    /**
     * Widget id.
     */
    private final long mId;

    /**
     * Cell width for the widget.
     */
    private final int mCellWidth;

    /**
     * Cell height for the widget.
     */
    private final int mCellHeight;

    /**
     * Maximum width of the widget.
     */
    private final int mMaxWidth;

    /**
     * Maximum height of the widget.
     */
    private final int mMaxHeight;

    /**
     * Accessory states the widget supports.
     */
    private final int mAccessoryStates;

    /**
     * Widget type.
     */
    private final String mType;

    /**
     * Create am instance of registered widgets.
     *
     * @param id Widget id.
     * @param cellWidth Cell width for the widget.
     * @param cellHeight Cell height for the widget.
     * @param maxWidth Maximum width of the widget.
     * @param maxHeight Maximum height of the widget.
     * @param accessoryStates Accessory states the widget supports.
     * @param type Widget type.
     */
    public WidgetContainer(final long id, final int cellWidth,
            final int cellHeight, final int maxWidth,
            final int maxHeight, final int accessoryStates, final String type) {
        // All fields are final and set only here, so an instance never changes after construction;
        // no argument is checked, so type may be null and sizes may be zero or negative.
        mId = id;
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        // Accessory states are kept as one int exactly as passed in; this class never splits or
        // validates them.
        mAccessoryStates = accessoryStates;
        mType = type;
    }

    /**
     * Get the accessory states the widget supports.
     *
     * @return The accessory states.
     */
    public int getAccessoryStates() {
        // Returns the value given to the constructor unchanged.
        return mAccessoryStates;
    }

    /**
     * Get the cell height for the widget.
     *
     * @return The cell height for the widget.
     */
    public int getCellHeight() {
        return mCellHeight;
    }

    /**
     * Get the cell width for the widget.
     *
     * @return The cell width for the widget.
     */
    public int getCellWidth() {
        return mCellWidth;
    }

    /**
     * Get the widget id.
     *
     * @return The widget id.
     */
    public long getId() {
        // The id is a long while every size value is an int; callers must keep a long to avoid
        // narrowing it.
        return mId;
    }

    /**
     * Get the maximum height of the widget.
     *
     * @return The maximum height of the widget.
     */
    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * Get the maximum width of the widget.
     *
     * @return The maximum width of the widget.
     */
    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Get the type. See {@link #mType}.
     *
     * @return The type.
     */
    public String getType() {
        return mType;
    }

}
