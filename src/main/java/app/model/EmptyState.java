/*
 * Six bare constants with no data, one of which is a Hide value.
 */
package app.model;

public enum EmptyState {
    Hide,
    NoInternet,
    NoGps,
    NoData,
    NoComments,
    NoQuizzes
}
