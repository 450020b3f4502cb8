/*
 * Host stand-in: a property that refers to a row of a base-data entity.
 */
package kd.bos.entity.property;

public interface IBasedataField {

    String getBaseEntityId();
}
