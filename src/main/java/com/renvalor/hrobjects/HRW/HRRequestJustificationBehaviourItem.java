/*
 * Wraps a justification behaviour code as a list item whose title is a localized caption taken
 * from Android string resources; the description and subtitle are empty and reported as absent.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHRRequestJustificationBehaviourItem;
import com.renvalor.hrobjects.R;

public class HRRequestJustificationBehaviourItem implements IHRRequestJustificationBehaviourItem
{
	protected int behaviour;
	public HRRequestJustificationBehaviourItem(int pBehaviour)
	{
		this.behaviour = pBehaviour;
	}
	public int getJustificationBehaviour()
	{
		return behaviour;
	}

	public static android.graphics.drawable.Drawable getJustificationBehaviourIcon(int behaviour, android.content.Context context) {

		android.graphics.drawable.Drawable ret = null;

		return ret;
	}

	/**
	 * Several codes share a caption: 1 and 7 give whole day, 4 and 8 daily interval, 5 and 9
	 * recurring interval, 12 and 13 change shift. Any code outside 0 to 13 gives an empty string.
	 */
	public static String getJustificationBehaviourCaption(int behaviour, android.content.Context context)
	{
		switch (behaviour)
		{
			case 10:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_QUANTITY);

			case 11:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_MISSINGSTAMP);

			case 12:
			case 13:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_CHANGESHIFT);

			case 1:
			case 7:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_WHOLE_DAY);

			case 2:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_HALF_DAY_MORNING);

			case 3:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_HALF_DAY_AFTERNOON);

			case 4:
			case 8:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_DAILY_INTERVAL);

			case 6:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_LONG_INTERVAL);

			case 5:
			case 9:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_RECURRING_INTERVAL);

			case 0:
				return context.getResources().getString(R.string.request_justification_BEHAVIOUR_UNSPECIFIED);

			default:
		}

		return "";
	}

	public String getFilterTarget()
	{
		return "";
	}

	public String getItemViewDescription(android.content.Context context)
	{
		return "";
	}
	public String getItemViewTitle(android.content.Context context)
	{
		// The title is the only text shown, since hasItemViewDescription and hasItemViewSubtitle
		// return false.
		return HRRequestJustificationBehaviourItem.getJustificationBehaviourCaption(this.behaviour, context);
	}
	public boolean hasItemViewDescription()
	{
		return false;
	}
	public boolean hasItemViewSubtitle()
	{
		return false;
	}
	public String getItemViewSubtitle(android.content.Context context)
	{
		return "";
	}
}
