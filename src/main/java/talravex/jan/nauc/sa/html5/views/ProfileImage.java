/*
 * Inflates one of three layouts into this frame, chosen by the profileType XML attribute. It keeps
 * references to the layout's background view, its name text and, except in the profile-detail
 * layout, its level text. bindProfile takes a raw name, colour string and level, while setProfile
 * reads the same data from a ModelUser. Both tint the circular background with the colour and the
 * level badge with a darker shade, then set the initials and the level number. The tint is applied
 * only when a valid colour is available, but the texts are set in every case.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.ItemKind;

import app.util.VersionUtils;
import app.util.ColorUtils;
import app.util.AppUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * Circular profile picture with user initials and optional level badge.
 */
public class ProfileImage extends FrameLayout {

    private View background;
    private TextView nameText;
    private TextView levelText;
    private ItemKind type;
    private int strokeWidth;

    public ProfileImage( Context context, AttributeSet attrs ) {
        super( context, attrs );

        readAttributes( context, attrs );
    }

    private void readAttributes( Context context, AttributeSet attrs ) {
        TypedArray styled = context.obtainStyledAttributes(
            attrs, R.styleable.ProfileImage, 0, 0
        );

        // The profileType attribute selects the layout. If it is unset or unrecognised, type stays null,
        // no layout is inflated, and the view lookup below fails.
        if ( styled.hasValue( R.styleable.ProfileImage_profileType ) ) {
            // The attribute's integer is compared with each ItemKind key to pick the layout type.
            int profileType = styled.getInt( R.styleable.ProfileImage_profileType, ItemKind.Menu.getKey() );
            if ( profileType == ItemKind.Menu.getKey() ) {
                this.type = ItemKind.Menu;
            } else if ( profileType == ItemKind.Comment.getKey() ) {
                this.type = ItemKind.Comment;
            } else if ( profileType == ItemKind.ProfileDetail.getKey() ) {
                this.type = ItemKind.ProfileDetail;
            }
        }
        styled.recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        // Each layout is attached to this frame, so inflate returns this view and the lookups
        // below search the inflated children.
        View view = null;
        if ( this.type == ItemKind.Menu ) {
            view = inflater.inflate( R.layout.view_custom_profile_image_menu, this, true );
        } else if ( this.type == ItemKind.Comment ) {
            view = inflater.inflate( R.layout.view_custom_profile_image_comment, this, true );
        } else if ( this.type == ItemKind.ProfileDetail ) {
            view = inflater.inflate( R.layout.view_custom_profile_image_profile_detail, this, true );
        }

        this.background = view.findViewById( R.id.bg );
        this.nameText = view.findViewById( R.id.txtName );
        // The profile-detail layout has no level text, so levelText stays null there and both bind
        // methods skip it.
        if ( this.type != ItemKind.ProfileDetail ) {
            this.levelText = view.findViewById( R.id.txtLevel );
        }

        this.strokeWidth = context.getResources().getDimensionPixelSize( R.dimen.profile_level_stroke );
    }

    /**
     * The colour arrives as a string. An invalid string leaves the current backgrounds unchanged.
     */
    public void bindProfile( String name, String color, int exp, int level ) {
        if ( ColorUtils.isValidColor( color ) ) {
            Drawable profileBg = getContext().getResources().getDrawable( R.drawable.circle_profile_bg );
            int profileColor = ColorUtils.parseColorOrDefault( color );
            profileBg.setColorFilter( profileColor, PorterDuff.Mode.SRC_ATOP );

            // setBackground exists from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable.
            if ( VersionUtils.isSdkAtLeast( Build.VERSION_CODES.JELLY_BEAN ) ) {
                background.setBackground( profileBg );
            } else {
                background.setBackgroundDrawable( profileBg );
            }

            if ( this.levelText != null ) {
                Drawable levelBg = getContext().getResources().getDrawable( R.drawable.circle_profile_level_bg );
                int darkerColor = ColorUtils.darken( profileColor );

                levelBg.setColorFilter( darkerColor, PorterDuff.Mode.SRC_ATOP );

                if ( VersionUtils.isSdkAtLeast( Build.VERSION_CODES.JELLY_BEAN ) ) {
                    this.levelText.setBackground( levelBg );
                } else {
                    this.levelText.setBackgroundDrawable( levelBg );
                }
            }
        }

        // Initials are set whether or not the colour was valid.
        nameText.setText( AppUtils.getInitials( name ) );

        if ( this.levelText != null ) {
            levelText.setText( String.valueOf( level ) );
        }
    }

    /**
     * Follows the same steps as bindProfile, but takes the colour, darker shade, acronym and level
     * from the user model.
     */
    public void setProfile( ModelUser user ) {
        if ( user.hasColor() ) {
            Drawable profileBg = getContext().getResources().getDrawable( R.drawable.circle_profile_bg );
            profileBg.setColorFilter( user.getColorInt(), PorterDuff.Mode.SRC_ATOP );

            if ( VersionUtils.isSdkAtLeast( Build.VERSION_CODES.JELLY_BEAN ) ) {
                this.background.setBackground( profileBg );
            } else {
                this.background.setBackgroundDrawable( profileBg );
            }

            if ( this.levelText != null ) {
                Drawable levelBg = getContext().getResources().getDrawable( R.drawable.circle_profile_level_bg );
                levelBg.setColorFilter( user.getDarkerColor(), PorterDuff.Mode.SRC_ATOP );

                if ( VersionUtils.isSdkAtLeast( Build.VERSION_CODES.JELLY_BEAN ) ) {
                    this.levelText.setBackground( levelBg );
                } else {
                    this.levelText.setBackgroundDrawable( levelBg );
                }
            }
        }

        nameText.setText( user.getAcronym() );

        if ( this.levelText != null ) {
            levelText.setText( String.valueOf( user.getLevel() ) );
        }
    }
}
