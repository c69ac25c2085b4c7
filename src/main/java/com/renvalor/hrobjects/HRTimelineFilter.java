package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filters of a workflow timeline: which persons, workflow groups, request sources and
 * statuses it shows, and the switches of its kinds of objects (key 2 anomalies, 3 overtimes, 4
 * requests) and of "to do only" (key 1). A filter that is not set (null) does not restrict.
 */
public class HRTimelineFilter
{
	/** A list of choices, each enabled or not. */
	public static class Choices<T>
	{
		private final Map<T, Boolean> items = new LinkedHashMap<>();

		public Choices<T> put(T item, boolean enabled)
		{
			items.put(item, enabled);
			return this;
		}

		public List<T> getEnabledFilterItems()
		{
			List<T> list = new ArrayList<>();
			for (Map.Entry<T, Boolean> entry : items.entrySet())
				if (entry.getValue())
					list.add(entry.getKey());
			return list;
		}

		public List<T> getEnabledPersonItems()
		{
			return getEnabledFilterItems();
		}

		public List<T> getEnabledGroupItems()
		{
			return getEnabledFilterItems();
		}
	}

	/** A switch of the timeline; a switch never set is off. */
	public static class Switch
	{
		private final boolean enabled;

		public Switch(boolean enabled)
		{
			this.enabled = enabled;
		}

		public boolean getEnabled()
		{
			return enabled;
		}
	}

	/** Switches by key. */
	public static class Switches
	{
		private final Map<Integer, Boolean> items = new LinkedHashMap<>();

		public Switches put(int key, boolean enabled)
		{
			items.put(key, enabled);
			return this;
		}

		public Switch getItemByKey(int key)
		{
			Boolean enabled = items.get(key);
			return new Switch(enabled != null && enabled);
		}
	}

	private Choices<IHRPersonInfo> persons;
	private Choices<IHRWorkflowGroupInfo> groups;
	private Choices<IHRRequest.RequestSource> sources;
	private Choices<IHRRequest.RequestStatus> statuses;
	private Switches objects;
	private Switches todo;

	public Choices<IHRPersonInfo> getHRPersonInfoTimelineFilter() { return persons; }
	public HRTimelineFilter setHRPersonInfoTimelineFilter(Choices<IHRPersonInfo> value) { persons = value; return this; }
	public Choices<IHRWorkflowGroupInfo> getHRWorkFlowGroupTimelineFilter() { return groups; }
	public HRTimelineFilter setHRWorkFlowGroupTimelineFilter(Choices<IHRWorkflowGroupInfo> value) { groups = value; return this; }
	public Choices<IHRRequest.RequestSource> getHRReqSourceTimelineFilter() { return sources; }
	public HRTimelineFilter setHRReqSourceTimelineFilter(Choices<IHRRequest.RequestSource> value) { sources = value; return this; }
	public Choices<IHRRequest.RequestStatus> getHRReqStatusTimelineFilter() { return statuses; }
	public HRTimelineFilter setHRReqStatusTimelineFilter(Choices<IHRRequest.RequestStatus> value) { statuses = value; return this; }
	public Switches getHRWorkFlowObjectTimelineFilter() { return objects; }
	public HRTimelineFilter setHRWorkFlowObjectTimelineFilter(Switches value) { objects = value; return this; }
	public Switches getHRWorkflowTodoTimelineFilter() { return todo; }
	public HRTimelineFilter setHRWorkflowTodoTimelineFilter(Switches value) { todo = value; return this; }
}
