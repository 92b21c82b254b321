/*
 * Defines a runner that receives conditions, actions, flags and a counter config through init and
 * is then run with execute or count.
 */
package components.modificator.interfaces;

import components.modificator.action.PaneAction;
import components.modificator.condition.PaneCondition;
import components.modificator.counter.CounterConfig;

import java.util.List;

public interface IModificatorRunner {

	public void init(List<PaneCondition> conditions, List<PaneAction> actions, boolean isRecursive,
			boolean saveStatistic, boolean cloneInputNode, CounterConfig counterConfig);

	public void execute();

	public void count();
}
