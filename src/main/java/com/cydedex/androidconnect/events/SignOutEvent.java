/*
 * Empty marker event: its type alone signals a sign-out and it carries no data.
 */
package com.cydedex.androidconnect.events;

public class SignOutEvent {
}
