/*
 * Callbacks through which archive work drives a progress display: tap action, icon, bar maximum
 * and value, info text, title, toasts and removal.
 */
package obbetra.fehd.notificationbar;

import android.app.PendingIntent;

public interface ProgressUpdater {


		public void setContentIntent( PendingIntent intent );

		public void setIcon( int icon );

		public void setMax( int max );

		public void setValue( int value );

		public void setValue( int max, int value );

		public void clear( );

		public void setInfo( String info );

		public void setToast( String string );

		public void setName( String name );

}
