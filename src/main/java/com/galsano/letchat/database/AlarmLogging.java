/*
 * Declares an empty class whose only members are the _ID and _COUNT names inherited from
 * BaseColumns.
 */
package com.galsano.letchat.database;

import android.provider.BaseColumns;

public class AlarmLogging implements BaseColumns{

}
