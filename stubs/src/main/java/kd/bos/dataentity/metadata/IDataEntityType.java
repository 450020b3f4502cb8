/*
 * Host stand-in: the platform's entity type contract, as far as the project reads it (name and
 * properties).
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {

    String getName();

    DataEntityPropertyCollection getProperties();
}
