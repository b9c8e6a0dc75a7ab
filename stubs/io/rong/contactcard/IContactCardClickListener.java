/*
 * Stand-in for RongCloud's contact-card click listener (not served): called when a card message
 * in a conversation is tapped.
 */
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

public interface IContactCardClickListener {

    void onContactCardClick(View view, ContactMessage content);
}
