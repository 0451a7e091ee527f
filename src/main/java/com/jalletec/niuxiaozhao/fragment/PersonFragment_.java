/*
 * Subclass that supplies the view and lifecycle wiring for PersonFragment. onCreate registers it
 * as a view-change listener, and onCreateView inflates the person layout when the parent returns
 * no view. onViewCreated then fires the notifier, and onViewChanged looks up every widget,
 * attaches click listeners that call the parent's handlers, and finally calls init. findViewById
 * searches only the retained content view, which is dropped in onDestroyView. Instances are made
 * through builder(), which passes the collected arguments to the new fragment.
 */
package com.jalletec.niuxiaozhao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonFragment_ extends PersonFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in around init_ so that the registration inside it
        // lands on this fragment's own notifier. The previous notifier is restored afterwards so
        // that objects created later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so in practice the person layout is inflated below.
        // Passing false leaves attaching the view to the container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_person, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view reference is cleared before super, so lookups return null while the fragment
        // outlives its view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after every new view is created, so widgets are bound again and init runs again
        // each time the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonFragment_.FragmentBuilder_ builder() {
        return new PersonFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null.
        tvAdvise = ((TextView) hasViews.findViewById(R.id.tvAdvise));
        tvAbout = ((TextView) hasViews.findViewById(R.id.tvAbout));
        tvId = ((TextView) hasViews.findViewById(R.id.tvId));
        tvScore = ((TextView) hasViews.findViewById(R.id.tvScore));
        llHome = ((LinearLayout) hasViews.findViewById(R.id.llHome));
        tvChangePassword = ((TextView) hasViews.findViewById(R.id.tvChangePassword));
        tvSetting = ((TextView) hasViews.findViewById(R.id.tvSetting));
        rlCollect = ((RelativeLayout) hasViews.findViewById(R.id.rlCollect));
        // Each clickable view is looked up again and gets a listener only if present; a layout
        // without that id simply has no handler for it.
        View view_tvScore = ((TextView) hasViews.findViewById(R.id.tvScore));
        if (view_tvScore!= null) {
            view_tvScore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.score();
                }

            }
            );
        }
        View view_tvChangePassword = ((TextView) hasViews.findViewById(R.id.tvChangePassword));
        if (view_tvChangePassword!= null) {
            view_tvChangePassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.changePassword();
                }

            }
            );
        }
        // tvExit has no matching field in the parent, so it is found as a plain View and only
        // receives a listener.
        View view_tvExit = hasViews.findViewById(R.id.tvExit);
        if (view_tvExit!= null) {
            view_tvExit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.exit();
                }

            }
            );
        }
        View view_tvAbout = ((TextView) hasViews.findViewById(R.id.tvAbout));
        if (view_tvAbout!= null) {
            view_tvAbout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.about();
                }

            }
            );
        }
        View view_tvSetting = ((TextView) hasViews.findViewById(R.id.tvSetting));
        if (view_tvSetting!= null) {
            view_tvSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.setting();
                }

            }
            );
        }
        View view_tvAdvise = ((TextView) hasViews.findViewById(R.id.tvAdvise));
        if (view_tvAdvise!= null) {
            view_tvAdvise.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.advise();
                }

            }
            );
        }
        View view_rlCollect = ((RelativeLayout) hasViews.findViewById(R.id.rlCollect));
        if (view_rlCollect!= null) {
            view_rlCollect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.collect();
                }

            }
            );
        }
        View view_llHome = ((LinearLayout) hasViews.findViewById(R.id.llHome));
        if (view_llHome!= null) {
            view_llHome.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonFragment_.this.toggle();
                }

            }
            );
        }
        // init runs last, after every field and listener is in place, so it can set tvId's text.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonFragment_.FragmentBuilder_, PersonFragment>
    {


        @Override
        public PersonFragment build() {
            // Builds this subclass rather than PersonFragment, so the wiring above applies, and
            // sets the arguments collected by the FragmentBuilder base before returning.
            PersonFragment_ fragment_ = new PersonFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
