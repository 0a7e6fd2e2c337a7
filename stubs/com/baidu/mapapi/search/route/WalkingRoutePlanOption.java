// Stand-in for the Baidu route search service: a walking route to plan.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	PlanNode from = null;
	PlanNode to = null;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
