/*
 * Runs a bounded producer/consumer pipeline over one shared BlockingQueue on a fixed thread pool.
 * Callers first set the counts, queue, callbacks and producer flag, then call start(). start()
 * creates one pool, advances a run counter and submits the producers and consumers; producers put
 * non-null onProduce results into the queue, and consumers poll it and pass items to onConsume.
 * stop() clears both run flags, and a later start() changes the run counter. Threads from an
 * earlier run compare their captured counter with the current one and exit when they differ.
 */
package com.huawei.remote.liveroom.impl;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 生产者消费者类
 */
public class ProducerConsumer<T> {
    /**
     *  生产者 默认数为1
     */
    private static final int DEFAULT_PRODUCER_NUMBER = 1;

    /**
     * 消费者 默认数为1
     */
    private static final int DEFAULT_CONSUMER_NUMBER = 1;

    /**
     * 默认队列中元素的最大个数
     */
    private static final int DEFAULT_QUEUE_SIZE = 6;

    /**
     * 消费者等待超时时间 毫秒
     */
    private static final int TIMEOUT_CONSUMER_POLL = 2000;

    public static final String TAG = "ProducerConsumer";

    /**
     * 生产者是否运行
     */
    private volatile boolean mIsProducerRun = true;

    /**
     * 当前运行批次，每次start()递增，旧批次线程据此退出
     */
    private volatile int mRunId;

    /**
     * 生产者处理回调
     */
    private ProduceCallBack<T> mProduceCallBack;

    /**
     * 消费者处理回调
     */
    private ConsumeCallBack<T> mConsumeCallBack;

    /**
     * 消费者是否运行
     */
    private volatile boolean mIsConsumerRun = true;

    /**
     * 生产者数量 默认1
     */
    private int mProducerNumber = DEFAULT_PRODUCER_NUMBER;

    /**
     * 消费者数量 默认1
     */
    private int mConsumerNumber = DEFAULT_CONSUMER_NUMBER;

    /**
     * 队列中元素的最大个数
     */
    private int mMaxQueueSize = DEFAULT_QUEUE_SIZE;

    /**
     * 保存消息的阻塞队列
     */
    private BlockingQueue<T> mBlockingQueue;

    /**
     * 是否启动生产者线程
     */
    private boolean mEnableProducer;

    /**
     * 启动生产者消费者线程
     */
    public void start() {
        BlockingQueue<T> queue;

        // A queue set with setBlockingQueue is reused across starts. Otherwise each start builds a
        // new ArrayBlockingQueue, so items left from the previous run are dropped. mMaxQueueSize
        // must be at least 1, or the constructor throws.
        if (null != mBlockingQueue) {
            queue = mBlockingQueue;
        } else {
            queue = new ArrayBlockingQueue<T>(mMaxQueueSize);
        }

        // 生产者消费者同时运行，创建线程池
        ExecutorService service = Executors.newFixedThreadPool(mProducerNumber + mConsumerNumber);
        // Incremented before any Producer or Consumer is built, because each captures mRunId at
        // construction. Threads from the previous start then see a mismatch and leave their loops.
        mRunId++;

        int i;
        // With producers disabled, the pool still has threads for them, but only consumers run.
        // Items then arrive only through a queue supplied by setBlockingQueue, because an
        // internally built queue is not exposed.
        if (mEnableProducer) {
            // 启动生产者
            mIsProducerRun = true;
            for (i = 0; i < mProducerNumber; i++) {
                Producer producer = new Producer("Producer" + i, queue);
                service.execute(producer);
            }
        }

        // 启动消费者
        mIsConsumerRun = true;
        for (i = 0; i < mConsumerNumber; i++) {
            Consumer consumer = new Consumer("Consumer" + i, queue);
            service.execute(consumer);
        }
        // shutdown lets the submitted loops keep running and refuses new tasks. The pool ends once
        // every loop exits.
        service.shutdown();
    }

    /**
     * 生产者消费者线程停止
     */
    public void stop() {
        // Only flips the flags. A consumer notices within one 2000 ms poll timeout, while a
        // producer notices only after its current onProduce returns.
        mIsProducerRun = false;
        mIsConsumerRun = false;
    }

    /**
     * 是否启动生产者
     *
     * @param b 是否启动生产者线程
     */
    public void setEnableProducer(boolean b) {
        this.mEnableProducer = b;
    }

    /**
     * 设置生产者回调
     *
     * @param produceCallBack 生产者回调
     */
    public void setProduceCallBack(ProduceCallBack<T> produceCallBack) {
        this.mProduceCallBack = produceCallBack;
    }

    /**
     * 设置消费者回调
     *
     * @param consumeCallBack 消费者回调
     */
    public void setConsumeCallBack(ConsumeCallBack<T> consumeCallBack) {
        this.mConsumeCallBack = consumeCallBack;
    }

    /**
     * 设置生产者数量
     *
     * @param producerNumber 生产者数量
     */
    public void setProducerNumber(int producerNumber) {
        this.mProducerNumber = producerNumber;
    }

    /**
     * 设置消费者数量
     *
     * @param consumerNumber 消费者数量
     */
    public void setConsumerNumber(int consumerNumber) {
        this.mConsumerNumber = consumerNumber;
    }

    /**
     * 设置阻塞队列最大容量
     *
     * @param maxQueueSize 最大容量
     */
    public void setMaxQueueSize(int maxQueueSize) {
        this.mMaxQueueSize = maxQueueSize;
    }

    /**
     * 设置实现阻塞队列
     *
     * @param blockingQueue 阻塞队列
     */
    public void setBlockingQueue(BlockingQueue<T> blockingQueue) {
        this.mBlockingQueue = blockingQueue;
    }

    /**
     * 生产者回调接口
     *
     * @param <T> 生产的数据类型
     */
    public interface ProduceCallBack<T> {
        /**
         * 生产数据，由实现类提供
         * @return 返回生产的数据
         */
        T onProduce();
    }

    /**
     * 消费者回调接口
     *
     * @param <T> 消费的数据类型
     */
    public interface ConsumeCallBack<T> {
        /**
         * 消费数据，由实现类提供
         *
         * @param t 生产的数据
         */
        void onConsume(T t);
    }

    /**
     * 生产者线程
     */
    class Producer implements Runnable {
        private String name;
        private BlockingQueue<T> blockingQueue;
        /**
         * Captured when the Producer is built, which start() does after incrementing mRunId.
         */
        private final int runId = mRunId;

        public Producer(String name, BlockingQueue<T> blockingQueue) {
            this.name = name;
            this.blockingQueue = blockingQueue;
        }

        @Override
        public void run() {
            try {
                // Loops again without offering when the callback is missing or returns null.
                while (mIsProducerRun && runId == mRunId) {
                    // 无回调直接运行下一次循环
                    if (null == mProduceCallBack) {
                        continue;
                    }
                    T t = mProduceCallBack.onProduce();
                    // 生产的数据为空则直接运行下次循环
                    if (null == t) {
                        continue;
                    }
                    // offer does not block: when the queue is full (6 items by default), the item
                    // is discarded and the false result is ignored.
                    blockingQueue.offer(t);
                }
            } catch (Exception e) {
                // Any exception thrown by onProduce ends this producer only; other threads keep
                // running.
                Log.w(TAG, e);
            }
        }
    }

    /**
     * 消费者线程
     */
    class Consumer implements Runnable {
        private String name;
        private BlockingQueue<T> blockingQueue;
        private final int runId = mRunId;

        public Consumer(String name, BlockingQueue<T> blockingQueue) {
            this.name = name;
            this.blockingQueue = blockingQueue;
        }

        @Override
        public void run() {
            try {
                while (mIsConsumerRun && runId == mRunId) {
                    // Returns null after 2000 ms with no item, so the loop rechecks the run flag
                    // and run id at least that often.
                    T t = blockingQueue.poll(TIMEOUT_CONSUMER_POLL, TimeUnit.MILLISECONDS);
                    // mIsConsumerRun is checked again because stop() may have been called during
                    // the wait; an item polled at that point is dropped, not consumed.
                    if (mIsConsumerRun && null != t && null != mConsumeCallBack) {
                        mConsumeCallBack.onConsume(t);
                    }
                }
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            } catch (Exception e) {
                // An exception thrown by onConsume ends this consumer thread, and it is not
                // restarted.
                Log.w(TAG, e);
            }
        }
    }
}
