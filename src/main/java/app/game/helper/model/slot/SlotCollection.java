/*
 * Holds a package's slots, and in selectedSlots the entries chosen from them; both lists start
 * empty.
 */
package app.game.helper.model.slot;

import java.util.ArrayList;
import java.util.List;

/**
 * The slots found for a package, and those chosen for export.
 */
public class SlotCollection {
    public List<PhotoInfo> slots = new ArrayList<>();
    public List<PhotoInfo> selectedSlots = new ArrayList<>();
}
