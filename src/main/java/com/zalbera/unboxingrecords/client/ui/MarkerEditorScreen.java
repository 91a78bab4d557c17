/*
 * Editor screen for one marker. All edits go to a copy of the record, so nothing reaches
 * MarkerStore until save, delete, or a cancel of a newly created marker. The init method builds
 * two text boxes, four buttons that change a setting on the copy and relabel themselves, and a row
 * of save, cancel and delete buttons. Every vertical position goes through layoutY, which shrinks
 * the layout for short screens. Every exit ends by switching back to the parent screen.
 */
package com.zalbera.unboxingrecords.client.ui;

import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MarkerEditorScreen extends Screen {
    /**
     * Screen shown again after save, cancel, confirmed delete or the overridden close method.
     */
    private final Screen parent;
    private final MarkerRecord editingRecord;
    /**
     * When true, the marker was already stored for this editor, so cancelling removes it from
     * MarkerStore instead of leaving an unedited entry.
     */
    private final boolean createdForThisEditor;

    private EditBox nameBox;
    private EditBox noteBox;
    private Button colorButton;
    private Button statusButton;
    private Button visibilityButton;
    private Button styleButton;

    public MarkerEditorScreen(Screen parent, MarkerRecord marker, boolean createdForThisEditor) {
        super(Component.m_237115_("screen.unboxingrecords.marker_editor.title"));
        this.parent = parent;
        // The buttons and save work on this copy; the passed-in marker is never written to.
        this.editingRecord = marker.copy();
        this.createdForThisEditor = createdForThisEditor;
    }

    @Override
    protected void m_7856_() {
        // Boxes are at most 300 wide with at least 16 on each side: f_96543_ = 400 gives
        // fieldWidth 300 and left 50, while f_96543_ = 200 gives 168 and left 16.
        int fieldWidth = Math.min(300, this.f_96543_ - 32);
        int left = (this.f_96543_ - fieldWidth) / 2;
        int y = layoutY(51);

        this.nameBox = new EditBox(
                this.f_96547_,
                left,
                y,
                fieldWidth,
                20,
                Component.m_237115_("screen.unboxingrecords.marker_editor.name")
        );
        this.nameBox.m_94199_(64);
        // Without a custom name the box starts with displayName(), so saving unchanged stores that
        // text as the name.
        this.nameBox.m_94144_(this.editingRecord.hasCustomName() ? this.editingRecord.name : this.editingRecord.displayName());
        this.nameBox.m_257771_(Component.m_237115_("screen.unboxingrecords.marker_editor.name_hint"));
        this.m_142416_(this.nameBox);

        y = layoutY(89);
        this.noteBox = new EditBox(
                this.f_96547_,
                left,
                y,
                fieldWidth,
                20,
                Component.m_237115_("screen.unboxingrecords.marker_editor.note")
        );
        this.noteBox.m_94199_(256);
        // A null note shows as an empty box; saving then stores an empty string, not null.
        this.noteBox.m_94144_(this.editingRecord.note == null ? "" : this.editingRecord.note);
        this.noteBox.m_257771_(Component.m_237115_("screen.unboxingrecords.marker_editor.note_hint"));
        this.m_142416_(this.noteBox);

        y = layoutY(119);
        this.colorButton = this.m_142416_(Button.m_253074_(this.colorLabel(), button -> this.cycleColor())
                .m_252987_(left, y, fieldWidth, 20)
                .m_253136_());
        y = layoutY(145);
        this.statusButton = this.m_142416_(Button.m_253074_(this.statusLabel(), button -> this.toggleStatus())
                .m_252987_(left, y, fieldWidth, 20)
                .m_253136_());
        y = layoutY(171);
        this.visibilityButton = this.m_142416_(Button.m_253074_(this.visibilityLabel(), button -> this.toggleHidden())
                .m_252987_(left, y, fieldWidth, 20)
                .m_253136_());
        y = layoutY(197);
        this.styleButton = this.m_142416_(Button.m_253074_(this.styleLabel(), button -> this.cycleStyle())
                .m_252987_(left, y, fieldWidth, 20)
                .m_253136_());

        // Three buttons with two 8-wide gaps take 3 * buttonWidth + 16: fieldWidth 300 gives width
        // 94, row 298 and buttonsLeft 51 when f_96543_ is 400. The minimum of 70 can make the row
        // wider than fieldWidth.
        int buttonWidth = Math.max(70, (fieldWidth - 16) / 3);
        int buttonsLeft = (this.f_96543_ - (buttonWidth * 3 + 16)) / 2;
        y = layoutY(225);
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.unboxingrecords.marker_editor.save"), button -> this.saveAndClose())
                .m_252987_(buttonsLeft, y, buttonWidth, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.unboxingrecords.marker_editor.cancel"), button -> this.closeWithoutSaving())
                .m_252987_(buttonsLeft + buttonWidth + 8, y, buttonWidth, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.unboxingrecords.marker_editor.delete"), button -> this.confirmDelete())
                .m_252987_(buttonsLeft + (buttonWidth + 8) * 2, y, buttonWidth, 20)
                .m_253136_());

        this.m_264313_(this.nameBox);
    }

    private void cycleColor() {
        // The mode is normalised first, so any unrecognised value falls to default and restarts at
        // auto. The cycle is auto, green, white, gold, then back to auto.
        this.editingRecord.colorMode = switch (MarkerRecord.normalizeColorMode(this.editingRecord.colorMode)) {
            case MarkerRecord.COLOR_AUTO -> MarkerRecord.COLOR_GREEN;
            case MarkerRecord.COLOR_GREEN -> MarkerRecord.COLOR_WHITE;
            case MarkerRecord.COLOR_WHITE -> MarkerRecord.COLOR_GOLD;
            default -> MarkerRecord.COLOR_AUTO;
        };
        this.colorButton.m_93666_(this.colorLabel());
    }

    private void toggleStatus() {
        // Only two states: discovered becomes target, and anything not discovered becomes
        // discovered.
        this.editingRecord.status = this.editingRecord.isDiscovered() ? MarkerRecord.STATUS_TARGET : MarkerRecord.STATUS_DISCOVERED;
        this.statusButton.m_93666_(this.statusLabel());
    }

    private void toggleHidden() {
        this.editingRecord.hidden = !this.editingRecord.hidden;
        this.visibilityButton.m_93666_(this.visibilityLabel());
    }

    private void cycleStyle() {
        // Cycle is cross, corners, diamond, then back to cross; unrecognised modes also restart at
        // cross.
        this.editingRecord.styleMode = switch (MarkerRecord.normalizeStyleMode(this.editingRecord.styleMode)) {
            case MarkerRecord.STYLE_CROSS -> MarkerRecord.STYLE_CORNERS;
            case MarkerRecord.STYLE_CORNERS -> MarkerRecord.STYLE_DIAMOND;
            default -> MarkerRecord.STYLE_CROSS;
        };
        this.styleButton.m_93666_(this.styleLabel());
    }

    private Component colorLabel() {
        String key = switch (MarkerRecord.normalizeColorMode(this.editingRecord.colorMode)) {
            case MarkerRecord.COLOR_GREEN -> "screen.unboxingrecords.marker_editor.color_green";
            case MarkerRecord.COLOR_WHITE -> "screen.unboxingrecords.marker_editor.color_white";
            case MarkerRecord.COLOR_GOLD -> "screen.unboxingrecords.marker_editor.color_gold";
            default -> "screen.unboxingrecords.marker_editor.color_auto";
        };
        return Component.m_237110_("screen.unboxingrecords.marker_editor.color", Component.m_237115_(key));
    }

    private Component styleLabel() {
        String key = switch (MarkerRecord.normalizeStyleMode(this.editingRecord.styleMode)) {
            case MarkerRecord.STYLE_CORNERS -> "screen.unboxingrecords.marker_editor.style_corners";
            case MarkerRecord.STYLE_DIAMOND -> "screen.unboxingrecords.marker_editor.style_diamond";
            default -> "screen.unboxingrecords.marker_editor.style_cross";
        };
        return Component.m_237110_("screen.unboxingrecords.marker_editor.style", Component.m_237115_(key));
    }

    private Component statusLabel() {
        return Component.m_237110_(
                "screen.unboxingrecords.marker_editor.status",
                Component.m_237115_(this.editingRecord.isDiscovered()
                        ? "screen.unboxingrecords.marker_editor.status_discovered"
                        : "screen.unboxingrecords.marker_editor.status_target")
        );
    }

    private Component visibilityLabel() {
        return Component.m_237115_(this.editingRecord.hidden
                ? "screen.unboxingrecords.marker_editor.visibility_hidden"
                : "screen.unboxingrecords.marker_editor.visibility_visible");
    }

    private void saveAndClose() {
        // Text is read from the boxes only here, so typing changes nothing until save.
        this.editingRecord.name = this.nameBox.m_94155_().trim();
        this.editingRecord.note = this.noteBox.m_94155_().trim();
        // A blank name is replaced by the chunk-based default, so the stored name is never blank.
        if (this.editingRecord.name.isBlank()) {
            this.editingRecord.name = MarkerRecord.defaultName(this.editingRecord.chunkX, this.editingRecord.chunkZ);
        }
        // Saves the whole copy, including colour, status, visibility and style changes made with
        // the buttons.
        MarkerStore.save(this.editingRecord);
        this.f_96541_.m_91152_(this.parent);
    }

    private void closeWithoutSaving() {
        // Deletes by dimension and chunk. An existing marker opened for editing is left as stored,
        // and only one created for this editor is removed.
        if (this.createdForThisEditor) {
            MarkerStore.delete(this.editingRecord.dimension, this.editingRecord.chunkX, this.editingRecord.chunkZ);
        }
        this.f_96541_.m_91152_(this.parent);
    }

    private void confirmDelete() {
        Component title = Component.m_237115_("screen.unboxingrecords.marker_editor.delete_title");
        Component message = Component.m_237110_(
                "screen.unboxingrecords.marker_editor.delete_confirmation",
                Component.m_237113_(this.editingRecord.displayName())
        );
        // Declining returns to this same editor instance, keeping the colour, status, visibility
        // and style choices held in editingRecord, and puts the typed name and note back into the
        // boxes that re-initialising rebuilds.
        this.f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                // Confirming removes the stored marker and returns straight to the parent,
                // skipping this editor.
                MarkerStore.delete(this.editingRecord.dimension, this.editingRecord.chunkX, this.editingRecord.chunkZ);
                this.f_96541_.m_91152_(this.parent);
            } else {
                String typedName = this.nameBox.m_94155_();
                String typedNote = this.noteBox.m_94155_();
                this.f_96541_.m_91152_(this);
                this.nameBox.m_94144_(typedName);
                this.noteBox.m_94144_(typedNote);
            }
        }, title, message));
    }

    private int layoutY(int designY) {
        // Scale is (f_96544_ - 12) / 253, clamped to 0.68..1.0. For f_96544_ = 200 it is about
        // 0.743, so layoutY(225) = 167. At 265 or more the design values are used unchanged. Below
        // about 184 the 0.68 floor holds, so layoutY(225) stays at 153.
        float scale = Math.min(1.0f, Math.max(0.68f, (this.f_96544_ - 12.0f) / 253.0f));
        return Math.round(designY * scale);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, layoutY(18), 0xFFFFFF);
        // The label x repeats init's left calculation, so each label lines up with its box. Design
        // rows 39 and 77 sit 12 above the boxes at 51 and 89.
        graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.unboxingrecords.marker_editor.name"), (this.f_96543_ - Math.min(300, this.f_96543_ - 32)) / 2, layoutY(39), 0xD8D8D8);
        graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.unboxingrecords.marker_editor.note"), (this.f_96543_ - Math.min(300, this.f_96543_ - 32)) / 2, layoutY(77), 0xD8D8D8);
        // Coordinates row sits at design y 253, the height that layoutY's scale divides by.
        graphics.m_280653_(
                this.f_96547_,
                Component.m_237110_(
                        "screen.unboxingrecords.marker_editor.coordinates",
                        this.editingRecord.dimension,
                        this.editingRecord.chunkX,
                        this.editingRecord.chunkZ
                ),
                this.f_96543_ / 2,
                layoutY(253),
                0xA0A0A0
        );
    }

    @Override
    public void m_7379_() {
        // Routes this close path through cancel handling, so edits are dropped and a newly created
        // marker is removed just as with the cancel button.
        this.closeWithoutSaving();
    }
}
