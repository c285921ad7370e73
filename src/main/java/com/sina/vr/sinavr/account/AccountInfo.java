package com.sina.vr.sinavr.account;

/**
 * The signed-in account held by AccountManager.
 */
public class AccountInfo {
}
