package com.garvenia;

/** The car reward accounts: page of RewardsGroup's flipper, the same screen as RewardHomeActivity. */
public class RewardsCarsActivity extends RewardHomeActivity {
	public RewardsCarsActivity() {
		type = "car";
		owntab = R.id.reward_cars;
	}
}
