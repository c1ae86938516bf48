package com.talnelio.shop.platform.login;

/**
 * A platform's user as OnLoginListener.onRegister receives it; nothing reads it yet.
 */
public class UserInfo {
}
