/*
 * Shows a dialog that copies AppSession's four test settings into local Compose state, lets the
 * user edit that copy, and writes it back only from the confirm button. Cancelling or dismissing
 * throws the edits away. On confirm, a number field that does not parse leaves its session value
 * unchanged. onConfirm then runs before onDismiss, so the confirm handler sees the new session
 * values while the dialog is still shown.
 */
package app.ui.withdraw

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import app.launch.AppSession

/**
 * Edits the test-mode settings AppSession sends with each request (is_test, test_channel,
 * test_version, test_level); they are saved on confirm.
 */
@Composable
fun TestConfigDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // remember has no keys, so these values are read from AppSession once, when the dialog enters
    // composition. Session changes made while it is open do not reach the fields.
    var testMode by remember { mutableStateOf(AppSession.isTestMode) }
    // The numbers are held as raw text, so the field keeps whatever is typed. Input like "12a"
    // stays visible, and on confirm toIntOrNull gives null, so the old channel is kept.
    var channel by remember { mutableStateOf(AppSession.testChannel.toString()) }
    var version by remember { mutableStateOf(AppSession.testVersion.toString()) }
    var level by remember { mutableStateOf(AppSession.testLevel.toString()) }
    // The Number keyboard type is only a hint to the input method and does not filter what is
    // typed. That is why confirm parses each field with toIntOrNull.
    val numbers = KeyboardOptions(keyboardType = KeyboardType.Number)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("测试配置") },
        text = {
            Column {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("测试模式", Modifier.weight(1f))
                    // Toggling changes only the local copy. AppSession.isTest is written on
                    // confirm, as "IS_TEST" or an empty string.
                    Switch(checked = testMode, onCheckedChange = { testMode = it })
                }
                OutlinedTextField(channel, { channel = it }, label = { Text("渠道") }, keyboardOptions = numbers)
                OutlinedTextField(version, { version = it }, label = { Text("版本") }, keyboardOptions = numbers)
                OutlinedTextField(level, { level = it }, label = { Text("等级") }, keyboardOptions = numbers)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                AppSession.isTest = if (testMode) "IS_TEST" else ""
                channel.toIntOrNull()?.let { AppSession.testChannel = it }
                version.toIntOrNull()?.let { AppSession.testVersion = it }
                level.toIntOrNull()?.let { AppSession.testLevel = it }
                onConfirm()
                onDismiss()
            }) { Text("确定") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
