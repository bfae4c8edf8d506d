package com.zaltalin.zaltalin.models.pojo;

/**
 * Holds an id and a follow status kept as a plain string, with no checks applied.
 */
public class Follow {

	private String id;
	private String myFollowStatus;

	public Follow() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMyFollowStatus() {
		return myFollowStatus;
	}

	public void setMyFollowStatus(String myFollowStatus) {
		this.myFollowStatus = myFollowStatus;
	}

	/**
	 * Equality rests on id alone, so the services' master list finds the shared entry of a user.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Follow) {
			Follow another = (Follow) o;
			if (another.id != null && another.id.equals(this.id))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
