/*
 * Rebuilds a ConnectionResult from a safe-parcel stream. It reads the object header to learn where
 * the object ends, then loops over tagged fields, storing each known id in a local and skipping
 * the rest. Finally it checks that reading stopped exactly at that end before building the result.
 * newArray supplies typed arrays to the Parcelable framework.
 */
package app.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultCreator
        implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end offset of this object, so the loop below stops at
        // the object's boundary rather than at the end of the whole parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: zero codes and a null resolution and
        // message.
        int statusCode = 0;
        PendingIntent resolution = null;
        String message = null;
        int versionCode = 0;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch(0xffff & header) {
                case 1:
                {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2:
                {
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3:
                {
                    resolution = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                }
                case 4:
                {
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                }
                default:
                {
                    // Unknown ids are skipped by their encoded size, so a parcel carrying extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResult(versionCode, statusCode, resolution, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResult[size];
    }
}
