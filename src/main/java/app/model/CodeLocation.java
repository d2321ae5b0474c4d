/*
 * Three places a code can be kept, held as plain constants with no attached values.
 */
package app.model;

public enum CodeLocation {
    Unknown, MyCodes, SDCard
}
