// Stand-in for the UC game SDK (cannot be had here): what a pay call carries.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String customInfo, roleId, roleName, grade, transactionNumCP, notifyUrl;
	private float amount;

	public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setGrade(String grade) { this.grade = grade; }
	public void setTransactionNumCP(String transactionNumCP) { this.transactionNumCP = transactionNumCP; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public void setAmount(float amount) { this.amount = amount; }

	@Override
	public String toString() {
		return "amount=" + amount + " customInfo=" + customInfo + " transactionNumCP=" + transactionNumCP
				+ " roleId=" + roleId + " roleName=" + roleName + " grade=" + grade + " notifyUrl=" + notifyUrl;
	}
}
