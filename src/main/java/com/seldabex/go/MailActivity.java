/*
 * Builds the recipient list once in onCreate from the two stored addresses and shows it above the
 * message box. On send, the trimmed message goes to a system chooser of apps that accept
 * ACTION_SEND, with the app name and " Comments" as the subject.
 */
package com.seldabex.go;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Writes a message to the plan provider: the addresses stored at login (pref "Email1", "Email2")
 * get it through the device's mail app. An empty message is refused.
 */
public class MailActivity extends ContainerActivity {
    EditText mailMessage;
    ArrayList<String> addresses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_mail, containerLayout);
        for (String key : new String[]{"Email1", "Email2"}) {
            String address = pref.getString(key, "").trim();
            // Blank values are skipped, and so is the literal text "null", so neither appears as a
            // recipient.
            if (!address.isEmpty() && !address.equals("null")) {
                addresses.add(address);
            }
        }
        ((TextView) findViewById(R.id.mailTo)).setText("To: " + android.text.TextUtils.join(", ", addresses));
        mailMessage = findViewById(R.id.mailMessage);
        findViewById(R.id.mailSend).setOnClickListener(v -> send());
    }

    private void send() {
        String message = mailMessage.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "Please write your message", Toast.LENGTH_SHORT).show();
            return;
        }
        if (addresses.isEmpty()) {
            Toast.makeText(this, "No provider email address is stored", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mail = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser to offer apps that handle email messages.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[0]));
        mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Comments");
        mail.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(Intent.createChooser(mail, "Send mail..."));
            // The screen closes only after the chooser has started. When no app can take the
            // intent, the catch keeps the screen and the typed message so the user can try again.
            IS_NEW_ACTIVITY = true;
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No mail app found", Toast.LENGTH_SHORT).show();
        }
    }
}
