/*
 * Host stand-in: one property of an entity type: its name, alias (the column, empty for none),
 * value type and display name.
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty extends IMetadata {

    @Override
    String getName();

    String getAlias();

    Class<?> getPropertyType();

    LocaleString getDisplayName();
}
