/*
 * Rebuilds a Feature from a safe-parcel stream with the same header-bounded field loop as
 * ConnectionResultCreator. Id 1 is the name, id 2 an int version and id 3 a long version, and
 * unknown ids are skipped.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name =null;
        // A parcel without field 3 leaves version at -1 rather than 0, while oldVersion defaults
        // to 0.
        long version = -1;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int oldVersion=0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1: {
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 2: {
                    oldVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Throws if the fields did not end exactly at the end offset taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, oldVersion, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
