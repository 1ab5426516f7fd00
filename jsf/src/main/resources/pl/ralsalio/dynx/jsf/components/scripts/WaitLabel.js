/*
 * Wait label of the links, ajax supports and tree nodes: openWaitLabel() shows the label when the
 * request still runs after WAIT_LABEL_DELAY milliseconds, closeWaitLabel() cancels that and hides
 * it. The label is a div with the id "waitLabel", created on first use unless the page has one.
 */
var WAIT_LABEL_DELAY = 500;
var waitLabelTimer = null;

function openWaitLabel() {
	if (waitLabelTimer != null)
		return;

	waitLabelTimer = setTimeout(function() {
		waitLabelTimer = null;
		waitLabelElement().style.display = 'block';
	}, WAIT_LABEL_DELAY);
}

function closeWaitLabel() {
	if (waitLabelTimer != null) {
		clearTimeout(waitLabelTimer);
		waitLabelTimer = null;
	}

	var label = document.getElementById('waitLabel');

	if (label != null)
		label.style.display = 'none';
}

function waitLabelElement() {
	var label = document.getElementById('waitLabel');

	if (label == null) {
		label = document.createElement('div');
		label.id = 'waitLabel';
		label.className = 'waitLabel';
		label.style.cssText = 'display:none;position:fixed;top:0;right:0;z-index:10000;'
			+ 'padding:4px 10px;background:#fff3c4;border:1px solid #c9a800;';
		// "Proszę czekać..."
		label.appendChild(document.createTextNode('Prosz\u0119 czeka\u0107...'));
		document.body.appendChild(label);
	}

	return label;
}
