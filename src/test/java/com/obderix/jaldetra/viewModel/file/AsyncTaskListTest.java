package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jaldetra.api.FileRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** The background tasks page (AsyncTaskFragment through AsyncTaskViewModel): each task listed once, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskListTest {

    static List<String> listedIds(AsyncTaskViewModel tasks) throws Exception {
        tasks.events.tasks.setValue(null);
        tasks.loadTasks();
        TestHost.awaitMain(() -> tasks.events.tasks.getValue() != null);
        List<String> ids = new ArrayList<>();
        for (FileAsyncTaskRespBean t : tasks.events.tasks.getValue()) ids.add(t.getId());
        return ids;
    }

    @Test
    public void eachTaskIsListedOnceAndADeletedTaskIsGone() throws Exception {
        String did = TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "task.txt").toPath(), "t".getBytes());
        new File(TestHost.root(), "copies").mkdir();
        Map<String, Object> copied = FileRepository.getInstance().copy(did, Map.of("src", List.of("/task.txt"), "dest", "/copies")).blockingFirst().getData();
        AsyncTaskViewModel tasks = new AsyncTaskViewModel(RuntimeEnvironment.getApplication());

        List<String> ids = listedIds(tasks);
        assertEquals(ids.size(), ids.stream().distinct().count());
        String copy = copied.get("asyncId").toString();
        assertEquals(1, ids.stream().filter(copy::equals).count());

        tasks.deleteTasks(List.of(copy), false, false);
        TestHost.awaitMain(() -> tasks.events.deletedIds.getValue() != null);
        assertFalse(listedIds(tasks).contains(copy));
    }
}
