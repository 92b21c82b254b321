/*
 * Tests CsvUtil.readFromCsv on short texts; as the cases show, true makes tab the separator and
 * false makes it comma, and the rows helper turns the result into plain string lists so a whole
 * table compares in one assertion.
 */
package xmleditor.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import xmleditor.data.DataResult;
import xmleditor.data.DataRow;

class CsvUtilTest {

	/**
	 * Copies each DataRow's values in order, so the result can be compared with nested List.of
	 * literals.
	 */
	private static List<List<String>> rows(DataResult result) {
		List<List<String>> rows = new ArrayList<>();
		for (DataRow row : result.getValues()) {
			rows.add(row.getValues());
		}
		return rows;
	}

	@Test
	void splitsRowsAtAnyLineBreakAndValuesAtTabs() {
		// The input mixes \r\n, \n and a lone \r as row ends; the trailing tab in "c\t" gives an
		// empty last value, so that row is [c, ""].
		DataResult result = CsvUtil.readFromCsv("a\tb\r\nc\t\nd\re", true);
		assertFalse(result.hasError());
		assertEquals(List.of(List.of("a", "b"), List.of("c", ""), List.of("d"), List.of("e")), rows(result));
	}

	@Test
	void quotedValuesKeepSeparatorsLineBreaksAndDoubledQuotes() {
		// the form the table copy writes: every value quoted, quotes inside doubled
		DataResult result = CsvUtil.readFromCsv("\"x\ty\"\t\"say \"\"hi\"\"\"\n\"two\nlines\"\t3", true);
		assertEquals(List.of(List.of("x\ty", "say \"hi\""), List.of("two\nlines", "3")), rows(result));
	}

	@Test
	void commaSeparatedWhenNotTabbed() {
		// With false the tab is ordinary text, so "b\tc" stays one value.
		assertEquals(List.of(List.of("a", "b\tc")), rows(CsvUtil.readFromCsv("a,b\tc", false)));
	}

	@Test
	void emptyTextGivesNoRowsAndOpenQuoteAnError() {
		assertTrue(CsvUtil.readFromCsv("", true).getValues().isEmpty());
		// The quote before b never closes, and that is reported through hasError.
		assertTrue(CsvUtil.readFromCsv("a\t\"b\nc", true).hasError());
	}
}
