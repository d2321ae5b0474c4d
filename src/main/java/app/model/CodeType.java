/*
 * Three bare constants, Html, Css and Js, with no data or lookup methods.
 */
package app.model;

public enum CodeType {
    Html,
    Css,
    Js
}
