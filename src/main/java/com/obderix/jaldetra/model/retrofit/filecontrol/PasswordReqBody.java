package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * Body carrying a password.
 */
public class PasswordReqBody {
}
