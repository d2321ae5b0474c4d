/*
 * Wraps a LevelView and a level label, both inflated from one layout into this frame. setLevel
 * feeds the level into the bar and, through AppUtils.getLevelRange, into the label. setProfile
 * drives the bar with the user's experience and colour from the model, and takes the label from
 * getLevelStatus.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelUser;

public class ProfileLevel extends FrameLayout {

    private LevelView levelView;
    private TextView levelText;

    public ProfileLevel( Context context, AttributeSet attrs ) {
        super( context, attrs );

        inflateLayout( context );
    }

    private void inflateLayout( Context context ) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        View view = inflater.inflate( R.layout.view_custom_profile_level, this, true );

        this.levelView = view.findViewById( R.id.levelView );
        this.levelText = view.findViewById( R.id.txtLevel );
    }

    public void setLevel( int level, int color ) {
        // The int level widens to LevelView's long parameter.
        levelView.setLevel( level, color );
        levelText.setText( AppUtils.getLevelRange( level ) );
    }

    public void setProfile( ModelUser user ) {
        // Here the bar's value is experience, which LevelView places within AppConfig.levelRanges.
        levelView.setLevel( user.getExperience(), user.getColorInt() );
        levelText.setText( user.getLevelStatus() );
    }
}
