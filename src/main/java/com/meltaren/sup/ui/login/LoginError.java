/*
 * Kinds of failure passed to a login fragment's displayError.
 */
package com.meltaren.sup.ui.login;

/**
 * What went wrong in a login step; each fragment shows the ones that concern it.
 */
public enum LoginError {
    PHONE_NUMBER_REJECTED,
    INVALID_CODE_FORMAT,
    CODE_REJECTED,
    USERNAME_REJECTED,
    INTERNAL_ERROR
}
