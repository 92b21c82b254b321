// Rows carry their depth in the "level" attribute; a closed row hides the deeper rows after it.
function refreshRows() {
	var hideBelow = -1;
	document.querySelectorAll("tr[level]").forEach(function(row) {
		var level = parseInt(row.getAttribute("level"));
		if (hideBelow >= 0 && level > hideBelow) {
			row.style.display = "none";
			return;
		}
		hideBelow = -1;
		row.style.display = "";
		var state = row.querySelector(".openst");
		if (state && state.classList.contains("closed")) {
			hideBelow = level;
		}
	});
}
function setOpen(state, open) {
	state.classList.toggle("opened", open);
	state.classList.toggle("closed", !open);
}
function toggle(node) {
	var state = node.querySelector(".openst");
	setOpen(state, state.classList.contains("closed"));
	refreshRows();
}
function setAllOpen(open) {
	document.querySelectorAll(".openst").forEach(function(state) { setOpen(state, open); });
	refreshRows();
}
function collapseAll() { setAllOpen(false); }
function expandAll() { setAllOpen(true); }
function collapseInitial() { collapseAll(); }
