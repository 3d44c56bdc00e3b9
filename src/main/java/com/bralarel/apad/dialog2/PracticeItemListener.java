/*
 * Click handler for one option item in PracticeDialog that toggles it on or off. In wholeDish mode
 * the toggle edits owner.selectedItems in memory; otherwise it reads and writes the ZuoFaInShiFa
 * table through the owner's query and update methods. Adding may first ask for an amount, and each
 * completed change ends with reloadList() and loadMethods().
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.apad.dialog.AmountInputDialog;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

public final class PracticeItemListener extends SingleClickListener {

	final PracticeDialog owner;

	private Integer pid;
	private String name;
	private BigDecimal price;

	public PracticeItemListener(PracticeDialog owner, Integer pid, String name, BigDecimal price) {
		super();
		this.owner = owner;
		this.pid = pid;
		this.price = price;
		this.name = name;
	}

	// Doubles single quotes so the value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public final void handleClick(View v) {
		boolean isSelected;
		if (owner.wholeDish) {
			// Looks for an entry with the same name whose index-7 flag is false. The first match
			// is removed, so tapping an already added item takes it out, and the method returns.
			for (int i = 0; i < owner.selectedItems.size(); i++) {
				Object[] variant = owner.selectedItems.get(i);
				String variantName = (String) variant[2];
				isSelected = (Boolean) variant[7];
				if (!isSelected && name.equals(variantName)) {
					owner.selectedItems.remove(i);
					owner.reloadList();
					owner.loadMethods();
					return;
				}
			}
			// Nothing matched, so this tap adds the item; amount stays zero unless the
			// MulSelfAmount column of this pid's row lets a quantity be entered.
			BigDecimal amount = BigDecimal.ZERO;
			String sql = "";
			sql += "SELECT MulSelfAmount\n";
			sql += "FROM CaiPingZuoFa\n";
			sql += String.format("WHERE PID = %d\n", pid);
			ParamList curAmount = owner.queryCursor(sql);
			boolean editable = curAmount.getBoolean(0);
			if (editable) {
				AmountInputDialog dialog = new AmountInputDialog(owner.getContext());
				dialog.setTitle(name);
				dialog.setHint(owner.getPreference("ZuoFaDlg.sl", "数量："));
				dialog.setAmount(BigDecimal.ZERO);
				dialog.show();
				// The result is read as soon as show() returns. Cancelling abandons the add with
				// nothing changed, and a null or zero amount becomes 1, so entering 0 stores 1.
				isSelected = dialog.isConfirmed();
				if (!isSelected) {
					return;
				}
				amount = dialog.getAmount();
				if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
					amount = BigDecimal.ONE;
			}

			// Entry layout: index 0 is pid, 2 name, 3 price, 5 amount, 6 an empty string, and 7
			// false, the flag the removal scan above tests.
			owner.selectedItems.add(new Object[] { pid, null, name, price, null, amount, "", false });
			owner.reloadList();
			owner.loadMethods();
		} else {
			// Outside wholeDish mode, the item is toggled in the database for the ShiFa id from
			// getOrCreateId(); rows with IsHandWrited = 1 are left out of both the count and the
			// delete.
			String sql = "\n";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ZuoFaInShiFa zf\n";
			sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
			sql += String.format("WHERE csf.PID = %d\n", owner.getOrCreateId());
			sql += String.format("AND zf.[Name] = '%s' AND IsHandWrited <> 1", escapeSql(name));
			int shiFaCount = owner.queryCursor(sql).getInteger(0);
			// Exactly one match means the item is present, so its row is deleted; any other count,
			// including zero, takes the insert path.
			if (shiFaCount == 1) {
				sql = "DELETE FROM ZuoFaInShiFa \n";
				sql += String.format("WHERE ShiFa = %d\n", owner.getOrCreateId());
				sql += String.format("AND [Name] = '%s' AND IsHandWrited <> 1", escapeSql(name));
				owner.executeUpdate(sql);
				owner.updateMiaoShu(owner.getOrCreateId());
				owner.reloadList();
				owner.loadMethods();
			} else {
				BigDecimal amount = BigDecimal.ZERO;
				sql = "SELECT MulSelfAmount\n";
				sql += "FROM CaiPingZuoFa\n";
				sql += String.format("WHERE PID = %d\n", pid);
				ParamList curAmount = owner.queryCursor(sql);
				boolean editable = curAmount.getBoolean(0);
				if (editable) {
					AmountInputDialog dialog = new AmountInputDialog(owner.getContext());
					dialog.setTitle(name);
					dialog.setHint(owner.getPreference("ZuoFaDlg.sl", "数量："));
					dialog.setAmount(BigDecimal.ZERO);
					dialog.show();
					isSelected = dialog.isConfirmed();
					if (!isSelected) {
						return;
					}
					amount = dialog.getAmount();
					if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
						amount = BigDecimal.ONE;
				}
				// The new ID is one above the largest existing one.
				Integer ID = owner.getMaxPid("ZuoFaInShiFa") + 1;
				// INSERT ... SELECT takes CaiPingZuoFaID, the name and JiaGe from the CaiPingZuoFa
				// row with this pid. The computed ID goes into the Pid column, and the fixed
				// IsHandWrited 0 lets the next tap count and delete this row.
				sql = "INSERT INTO ZuoFaInShiFa\n";
				sql += "\t      ([Pid]\n";
				sql += "\t      ,[ID]\n";
				sql += "\t      ,[Name]\n";
				sql += "          ,JiaGe\n";
				sql += "          ,ShiFa\n";
				sql += "          ,SelfAmount\n";
				sql += "          ,Unit\n";
				sql += "          ,IsHandWrited)\n";
				sql += String.format("SELECT %d\n", ID);
				sql += "       ,CaiPingZuoFaID\n";
				sql += "       ,CaiPingZuoFaName\n";
				sql += "       ,zf.JiaGe\n";
				sql += String.format("       , %d sf\n", owner.getOrCreateId());
				sql += String.format("       , %s selfAmount\n", amount.toString());
				sql += "       ,''\n";
				sql += "       ,0 handWrite\n"; // SELF DEFINE FLAG
				sql += "FROM CaiPingZuoFa zf\n";
				sql += String.format("WHERE zf.PID = %d\n", pid);
				owner.executeUpdate(sql);
				owner.updateSelfAmount(ID);
				owner.reloadList();
				owner.loadMethods();
			}
		}
	}
}
