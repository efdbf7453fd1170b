/*
 * Reads the sender and body of an incoming SMS broadcast. Only the first PDU is decoded, and any
 * exception, such as missing extras, is caught and ignored.
 */
package oka.truck.com.okadriver.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.Objects;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle data = intent.getExtras();
            Object[] pdus = (Object[]) data.get("pdus");
            // The single-argument createFromPdu reads the PDU without a format argument.
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
            String number = sms.getOriginatingAddress();
            String msg = sms.getMessageBody();

            if (Objects.equals(number, "Oka Truck")) {
            }
        } catch (Exception e) {

        }
    }
}
