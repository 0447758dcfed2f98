/*
 * Reply pairing the requester object with a success flag and a SignatureArtist; the flag and the
 * artist are set independently, so nothing here guarantees a non-null artist when the flag is
 * true, or a null one when it is false.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.SignatureArtist;

public class SignatureArtistResponseEvent {
    private final Object mRequester;
    private final boolean mIsSuccessful;
    private final SignatureArtist mSignatureArtist;

    public SignatureArtistResponseEvent(Object requester, boolean isSuccessful,
                                        SignatureArtist signatureArtist) {
        mRequester = requester;
        mIsSuccessful = isSuccessful;
        mSignatureArtist = signatureArtist;
    }

    public Object getRequester() {
        return mRequester;
    }

    public boolean getIsSuccessful() {
        return mIsSuccessful;
    }

    public SignatureArtist getSignatureArtist() {
        return mSignatureArtist;
    }
}
