package com.garvenia;

/** The agency reward accounts: page of RewardsGroup's flipper, the same screen as RewardHomeActivity. */
public class RewardsAgenciesActivity extends RewardHomeActivity {
	public RewardsAgenciesActivity() {
		type = "agency";
		owntab = R.id.reward_agencies;
	}
}
