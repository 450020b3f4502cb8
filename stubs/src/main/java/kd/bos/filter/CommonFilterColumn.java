/*
 * Host stand-in: a common filter column with its caption and combo choices.
 */
package kd.bos.filter;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;

/**
 * Adds a caption and combo choices, null until set, to a filter column.
 */
public class CommonFilterColumn extends FilterColumn {

    private List<ComboItem> comboItems;
    private LocaleString caption;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
